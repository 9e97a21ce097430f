/*
 * Holds the Turkish working type. It changes only through selectWorkingType, which then calls
 * onValueChanged so the form can react. The value is stored as its serverName and matched back by
 * that name on read.
 */
package com.zenberel.delivery.model.registration.form.items.fields

import com.zenberel.delivery.model.registration.RegistrationParam
import com.zenberel.delivery.model.registration.RegistrationRequestBuilder
import com.zenberel.delivery.model.registration.form.structure.RegistrationField

/** The Turkish courier's working type; required. A self-employed courier also gives a tax plate record. */
class TurkishWorkingTypeField : RegistrationField(true, RegistrationParam.WORKING_TYPE) {
    var value: TurkishWorkingType? = null
        private set

    fun selectedWorkingType(): TurkishWorkingType? = value

    /** Told when the courier picks another working type (the form shows or hides the tax plate then). */
    var onValueChanged: (() -> Unit)? = null

    fun selectWorkingType(type: TurkishWorkingType) {
        value = type
        // The callback runs after value is set, so it sees the new type.
        onValueChanged?.invoke()
    }

    override fun writeToRequest(requestBuilder: RegistrationRequestBuilder) {
        requestBuilder[RegistrationParam.WORKING_TYPE] = value?.serverName
    }

    override fun readFromRequest(requestBuilder: RegistrationRequestBuilder) {
        val name = requestBuilder[RegistrationParam.WORKING_TYPE] as? String
        // Reading back sets value without calling onValueChanged. A missing or unknown name sets
        // it to null.
        value = TurkishWorkingType.values().find { it.serverName == name }
    }

    override fun validate(): ValidationError? =
        if (required && value == null) ValidationError.REQUIRED_FIELD_EMPTY else null
}
