/*
 * Gson fills these fields by reflection, so the private setters only keep app code from changing
 * them. A member missing from the JSON keeps its initial value, false or null.
 */
package ru.mibetec.base.model.network

import com.google.gson.annotations.SerializedName
import okhttp3.Headers

/**
 * The envelope of every backend answer, the base of the answers' DTOs. A successful answer is
 * HTTP 2xx with `{"is_successful": true, …}` and its data as further members beside these; an
 * error answer is HTTP 4xx/5xx with `{"is_successful": false, "errors": ["…"],
 * "parameter_errors": {"name": ["…"]}}` and reaches callers as an ApiException.
 */
open class NetworkResponse {

    @SerializedName("is_successful")
    var isSuccessful: Boolean = false
        private set

    /** The backend's error codes, lower snake case ("invalid_parameters"). */
    @SerializedName("errors")
    var errors: List<String>? = null
        private set

    @SerializedName("parameter_errors")
    var parameterErrors: Map<String, List<String>>? = null
        private set

    @SerializedName("warnings")
    var warnings: List<String>? = null
        private set

    /** The answer's HTTP headers, set by the API's call adapter (not part of the JSON). */
    @Transient
    var headers: Headers? = null
        /**
         * Gson skips transient fields, so headers stay null after parsing until the call adapter,
         * in the same module, sets them.
         */
        internal set
}
