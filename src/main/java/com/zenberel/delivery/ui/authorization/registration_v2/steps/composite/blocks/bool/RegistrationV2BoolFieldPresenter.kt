/*
 * Wraps a single BoolRequisiteField from the registration form, so the fragment can read its value
 * once on creation and write it on every toggle change.
 */
package com.zenberel.delivery.ui.authorization.registration_v2.steps.composite.blocks.bool

import com.zenberel.delivery.model.registration.form.items.fields.BoolRequisiteField
import com.zenberel.delivery.model.registration.form.structure.RegistrationForm
import com.zenberel.delivery.model.registration.form.structure.RegistrationStep
import moxy.MvpView
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.base.BaseMoxyPresenter

class RegistrationV2BoolFieldPresenter(
  private val registrationForm: RegistrationForm,
  private val registrationStep: RegistrationStep,
  private val field: BoolRequisiteField,
  private val strings: StringResources,
) : BaseMoxyPresenter<MvpView>() {

  /**
   * Reads through to the field each time, so it reflects the latest write rather than the value at
   * construction.
   */
  val value: Boolean get() = this.field.value

  /**
   * Writes straight into the shared form model and pushes nothing back to the view, since the
   * toggle already shows the new state.
   */
  fun setValue(value: Boolean) {
    field.value = value
  }
}
