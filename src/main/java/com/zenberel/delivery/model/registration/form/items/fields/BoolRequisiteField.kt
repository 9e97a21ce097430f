/*
 * Keeps one yes/no requisite value, starting at the requisite's default, and moves it to and from
 * the request builder under the RegistrationParam whose paramName equals the requisite key.
 */
package com.zenberel.delivery.model.registration.form.items.fields

import com.zenberel.delivery.model.registration.RegistrationParam
import com.zenberel.delivery.model.registration.RegistrationRequestBuilder
import com.zenberel.delivery.model.registration.form.structure.RegistrationField
import com.zenberel.delivery.model.user.requisites.structure.BooleanRequisite

/** A yes/no requisite shown as a switch; it starts at the requisite's default and is sent as a flag. */
class BoolRequisiteField(val requisite: BooleanRequisite, required: Boolean = false) :
    RegistrationField(required, RegistrationParam.entries.firstOrNull { it.paramName == requisite.key }) {

    var value: Boolean = requisite.defaultValue

    override fun writeToRequest(requestBuilder: RegistrationRequestBuilder) {
        // When no RegistrationParam has the requisite's key, requestParam is null, so nothing is
        // written or read.
        requestParam?.let { requestBuilder[it] = value }
    }

    override fun readFromRequest(requestBuilder: RegistrationRequestBuilder) {
        // A missing or non-Boolean entry leaves value unchanged, so it keeps the default.
        requestParam?.let { param -> (requestBuilder[param] as? Boolean)?.let { value = it } }
    }

    override fun validate(): ValidationError? = null
}
