/*
 * Connects the employment type field to its radio view. On first attach it sets the field tag and
 * shows items built from availableTypes. Each selection writes the chosen type into the field and
 * rebuilds the list, so the view always mirrors the field.
 */
package com.zenberel.delivery.ui.authorization.registration_v2.steps.composite.blocks.employment_type

import com.zenberel.delivery.model.registration.RegistrationParam
import com.zenberel.delivery.model.registration.form.items.fields.PreferredEmploymentTypeField
import com.zenberel.delivery.model.registration.form.structure.RegistrationForm
import com.zenberel.delivery.model.registration.form.structure.RegistrationStep
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.base.BaseMoxyPresenter

class RegistrationV2EmploymentTypePresenter(
  private val registrationForm: RegistrationForm,
  private val registrationStep: RegistrationStep,
  private val registrationField: PreferredEmploymentTypeField,
  private val strings: StringResources,
) : BaseMoxyPresenter<RegistrationV2EmploymentTypeView>() {

  override fun onFirstViewAttach() {
    super.onFirstViewAttach()
    viewState.setFieldTag(RegistrationParam.PREFERRED_EMPLOYMENT_TYPE.paramName)
    viewState.showItems(buildItems())
  }

  /**
   * itemPos indexes availableTypes directly, which works because buildItems keeps that order and
   * the fragment adds buttons in list order.
   */
  fun selectItem(itemPos: Int) {
    val item = registrationField.availableTypes[itemPos]
    registrationField.type = item
    // Rebuilding the list leaves only the newly chosen item marked selected.
    viewState.showItems(buildItems())
  }

  /**
   * For example, with availableTypes [FULL_TIME, EXPRESS_DELIVERY] and type FLEXIBLE_HOURS, both
   * items come out unselected, tagged "FULL_TIME" and "EXPRESS_DELIVERY".
   */
  private fun buildItems(): List<RegistrationV2EmploymentTypeItem> =
    registrationField.availableTypes.map { type ->
      RegistrationV2EmploymentTypeItem(
        type = type,
        label = strings.getString(type.getLabelRes()),
        selected = registrationField.type == type,
        tag = type.name,
      )
    }
}
