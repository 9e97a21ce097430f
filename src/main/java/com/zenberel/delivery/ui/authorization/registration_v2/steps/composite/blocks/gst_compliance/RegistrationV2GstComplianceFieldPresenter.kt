/*
 * Keeps a GST acknowledgement checkbox's state in the field object it receives and drives the
 * checkbox view from that state. The title, check state and required mark are sent once, on first
 * attach; later changes arrive through setAcknowledged.
 */
package com.zenberel.delivery.ui.authorization.registration_v2.steps.composite.blocks.gst_compliance

import com.zenberel.delivery.model.registration.form.items.fields.GstComplianceAcknowledgementField
import com.zenberel.delivery.model.registration.form.structure.RegistrationForm
import com.zenberel.delivery.model.registration.form.structure.RegistrationStep
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.base.BaseMoxyPresenter
import ru.mibetec.model.courier.local.models.GstComplianceAcknowledgementStatus

class RegistrationV2GstComplianceFieldPresenter(
    private val registrationForm: RegistrationForm,
    private val registrationStep: RegistrationStep,
    private val field: GstComplianceAcknowledgementField,
    private val strings: StringResources,
) : BaseMoxyPresenter<RegistrationV2GstComplianceFieldView>() {
    fun setAcknowledged(acknowledged: Boolean) {
        // Unchecking stores REJECTED instead of clearing the status, so after any user change the
        // field holds either ACCEPTED or REJECTED.
        field.type = if (acknowledged)
            GstComplianceAcknowledgementStatus.ACCEPTED
        else
            GstComplianceAcknowledgementStatus.REJECTED
        viewState.setChecked(acknowledged)
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        // A hint of 0 or below skips the string lookup and sends an empty title.
        viewState.setTitle(field.requisites.hint.takeIf { it > 0 }?.let { strings.getString(it) }.orEmpty())
        // Any status other than ACCEPTED, including one never set by the user, shows unchecked.
        viewState.setChecked(field.type == GstComplianceAcknowledgementStatus.ACCEPTED)
        viewState.setRequiredVisible(field.isRequired)
    }
}
