/*
 * Fills a description block's view once, when the view first attaches. It resolves the field's
 * string resource to text and shows the icon only when the field has one; nothing updates the view
 * after that.
 */
package com.zenberel.delivery.ui.authorization.registration_v2.steps.composite.blocks.field_description

import com.zenberel.delivery.model.registration.form.items.decor.FieldDescriptionDecor
import com.zenberel.delivery.model.registration.form.structure.RegistrationForm
import com.zenberel.delivery.model.registration.form.structure.RegistrationStep
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.base.BaseMoxyPresenter

class RegistrationV2FieldDescriptionPresenter(
    private val registrationForm: RegistrationForm,
    private val registrationStep: RegistrationStep,
    private val registrationField: FieldDescriptionDecor,
    private val strings: StringResources,
) : BaseMoxyPresenter<RegistrationV2FieldDescriptionView>() {
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        // When iconRes is null, neither icon call is made, so the icon keeps whatever state the
        // layout gives it.
        registrationField.iconRes?.let {
            viewState.setIconVisible(true)
            viewState.setIcon(it)
        }
        viewState.setDescription(strings.getString(registrationField.descriptionRes))
    }
}
