/*
 * Holds the chosen vehicle type id, set through selectTransportTypeId, and stores it in the
 * request as a decimal string under VEHICLE_TYPE_ID.
 */
package com.zenberel.delivery.model.registration.form.items.fields

import com.zenberel.delivery.model.registration.RegistrationParam
import com.zenberel.delivery.model.registration.RegistrationRequestBuilder
import com.zenberel.delivery.model.registration.form.structure.RegistrationField

/** The vehicle type the courier will deliver with, by its code; required. */
class TransportTypeField : RegistrationField(true, RegistrationParam.VEHICLE_TYPE_ID) {
    private var transportTypeId: Int? = null

    fun selectedTransportTypeId(): Int? = transportTypeId

    fun selectTransportTypeId(id: Int) {
        transportTypeId = id
    }

    override fun writeToRequest(requestBuilder: RegistrationRequestBuilder) {
        requestBuilder[RegistrationParam.VEHICLE_TYPE_ID] = transportTypeId?.toString()
    }

    override fun readFromRequest(requestBuilder: RegistrationRequestBuilder) {
        // A missing, non-String or non-numeric entry gives null; for example "3" gives 3, but
        // "car" gives null.
        transportTypeId = (requestBuilder[RegistrationParam.VEHICLE_TYPE_ID] as? String)?.toIntOrNull()
    }

    /**
     * required is always true here, so a null id always gives REQUIRED_FIELD_EMPTY.
     */
    override fun validate(): ValidationError? =
        if (required && transportTypeId == null) ValidationError.REQUIRED_FIELD_EMPTY else null
}
