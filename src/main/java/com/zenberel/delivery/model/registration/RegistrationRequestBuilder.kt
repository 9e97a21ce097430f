/*
 * An ordered param-to-value store shared by the form fields. Each field writes its values on save
 * and reads them back on restore, and register turns the store into the request.
 */
package com.zenberel.delivery.model.registration

/**
 * Collects the registration form's values by [RegistrationParam]; the form's fields write their
 * values here and read them back. A null value removes the param.
 */
class RegistrationRequestBuilder {
    private val values = LinkedHashMap<RegistrationParam, Any>()

    /** The values put so far, in the order they were first put. */
    val params: Map<RegistrationParam, Any>
        get() = values

    fun put(param: RegistrationParam, value: Any?) {
        // A null value deletes the entry rather than storing null, so the map never holds nulls
        // and a read returns null for both absent and cleared params.
        if (value == null) values.remove(param) else values[param] = value
    }

    /**
     * Lets fields write builder[param] = value, with the same null-removes rule.
     */
    operator fun set(param: RegistrationParam, value: Any?) = put(param, value)

    operator fun get(param: RegistrationParam): Any? = values[param]
}
