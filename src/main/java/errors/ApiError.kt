package errors

import okhttp3.Headers
import ru.mibetec.base.model.network.error.ApiErrorCode
import ru.mibetec.base.model.network.error.ApiParameterErrorCode

/**
 * What went wrong with a backend call: the answer's error [codes] in the order the backend gave
 * them, its [parameterErrors] (parameter name to its codes) and the answer's [headers].
 */
data class ApiError @JvmOverloads constructor(
    val codes: Set<ApiErrorCode>,
    val headers: Headers? = null,
    val parameterErrors: Map<String, List<ApiParameterErrorCode>> = emptyMap(),
) {
    /** The first code; UNKNOWN_ERROR when there is none. */
    val code: ApiErrorCode
        get() = codes.firstOrNull() ?: ApiErrorCode.UNKNOWN_ERROR

    /** The first code of the first parameter in error; null when no parameter is. */
    val parameterCode: ApiParameterErrorCode?
        get() = parameterErrors.values.firstOrNull { it.isNotEmpty() }?.first()

    /** No answer came: the device is offline, the connection broke or timed out. */
    fun isNetworkError(): Boolean = ApiErrorCode.NETWORK_ERROR in codes

    /** The same call may succeed later: no answer came, or the answer named no known error. */
    val isRetryable: Boolean
        get() = isNetworkError() || code == ApiErrorCode.UNKNOWN_ERROR
}
