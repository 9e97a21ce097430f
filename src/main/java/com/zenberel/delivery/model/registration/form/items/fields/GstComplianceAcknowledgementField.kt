/*
 * Holds the GST compliance acknowledgement status as a required field that always has a value,
 * starting at ACCEPTED. Each assignment to type, including those made by readFromRequest, triggers
 * onTypeChanged, which pushes the new status to the private listener list. The status goes to the
 * request as its serverCode.
 */
package com.zenberel.delivery.model.registration.form.items.fields

import com.zenberel.delivery.model.registration.RegistrationParam
import com.zenberel.delivery.model.registration.RegistrationRequestBuilder
import com.zenberel.delivery.model.registration.form.structure.RegistrationField
import com.zenberel.delivery.model.user.requisites.structure.OptionsListRequisite
import kotlin.properties.Delegates
import app.registration.requisites.IndiaRequisites
import ru.mibetec.base.utils.ListenerList
import ru.mibetec.model.courier.local.models.GstComplianceAcknowledgementStatus

class GstComplianceAcknowledgementField : RegistrationField(
    true,
    RegistrationParam.GST_COMPLIANCE_ACKNOWLEDGEMENT_STATUS
) {
    /**
     * Receives a notification with the new status on every assignment to type.
     */
    private val publisher = ListenerList()

    val param: RegistrationParam = RegistrationParam.GST_COMPLIANCE_ACKNOWLEDGEMENT_STATUS

    /**
     * Gets the option list from the IndiaRequisites singleton when the field is created.
     */
    val requisites: OptionsListRequisite = IndiaRequisites.INSTANCE.gstComplianceAcknowledgementStatus

    /**
     * Delegates.observable calls back after every set, even when the value does not change, so
     * listeners can receive the same status twice.
     */
    var type: GstComplianceAcknowledgementStatus by Delegates.observable(GstComplianceAcknowledgementStatus.ACCEPTED) { _, _, newStatus ->
        onTypeChanged(newStatus)
    }

    override fun writeToRequest(requestBuilder: RegistrationRequestBuilder) {
        requestBuilder[param] = type.serverCode
    }

    /**
     * Always passes, because type is non-null and is never left without a status.
     */
    override fun validate(): ValidationError? {
        return null
    }

    override fun readFromRequest(requestBuilder: RegistrationRequestBuilder) {
        // A missing value, a non-String value, or a code that matches no status all fall back to
        // ACCEPTED.
        val codeString = requestBuilder[param] as? String
        if (codeString == null) {
            type = GstComplianceAcknowledgementStatus.ACCEPTED
        } else {
            type = GstComplianceAcknowledgementStatus.values().find { it.serverCode == codeString } ?: GstComplianceAcknowledgementStatus.ACCEPTED
        }
    }

    fun onTypeChanged(newValue: GstComplianceAcknowledgementStatus) {
        publisher.notifyListeners(newValue)
    }
}
