/*
 * Apart from an ApiException's own error, every path yields at least one code. The body is judged
 * by shape: anything that is not a JSON object counts as naming no error.
 */
package errors

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.Headers
import retrofit2.HttpException
import ru.mibetec.base.model.network.error.ApiErrorCode
import ru.mibetec.base.model.network.error.ApiException
import ru.mibetec.base.model.network.error.ApiParameterErrorCode
import java.io.IOException

/**
 * Turns a failure of a backend call into an [ApiError]. The backend's error answer is
 * `{"is_successful": false, "errors": ["invalid_parameters"], "parameter_errors": {"phone": ["invalid_phone"]}}`.
 */
object ApiErrorMapper {

    /**
     * An [ApiException] gives its own error; a failed connection NETWORK_ERROR; an HTTP error
     * answer the codes its body names; anything else UNKNOWN_ERROR.
     */
    @JvmStatic
    fun map(throwable: Throwable): ApiError = when (throwable) {
        is ApiException -> throwable.error
        is IOException -> ApiError(setOf(ApiErrorCode.NETWORK_ERROR))
        is HttpException -> fromBody(
            throwable.response()?.errorBody()?.string(),
            throwable.response()?.headers()
        )
        else -> ApiError(setOf(ApiErrorCode.UNKNOWN_ERROR))
    }

    /** The error an answer's body names; UNKNOWN_ERROR when it names none or isn't JSON. */
    @JvmStatic
    fun fromBody(body: String?, headers: Headers?): ApiError {
        // Headers are kept even when the body can't be read, so callers can still inspect them.
        val json = parseObject(body) ?: return ApiError(setOf(ApiErrorCode.UNKNOWN_ERROR), headers)
        // An answer with an empty or absent errors list still gets UNKNOWN_ERROR.
        val codes = errorCodesOf(json).ifEmpty { setOf(ApiErrorCode.UNKNOWN_ERROR) }
        // A linked map keeps the body's parameter order, which ApiError.parameterCode depends on
        // to find the first parameter in error.
        val parameterErrors = linkedMapOf<String, List<ApiParameterErrorCode>>()
        val parameters = json.get("parameter_errors")
        // A parameter_errors value that is not an object is ignored and leaves the map empty.
        if (parameters != null && parameters.isJsonObject) {
            for ((name, value) in parameters.asJsonObject.entrySet()) {
                parameterErrors[name] = stringsOf(value).map { ApiParameterErrorCode.fromValue(it) }
            }
        }
        return ApiError(codes, headers, parameterErrors)
    }

    /** The codes of the "errors" list of an answer's body, in their order; empty when there are none. */
    @JvmStatic
    fun errorCodesOf(body: String?): Set<ApiErrorCode> = parseObject(body)?.let { errorCodesOf(it) } ?: emptySet()

    /**
     * Turning the list into a set drops repeated codes but keeps first-seen order.
     */
    private fun errorCodesOf(json: JsonObject): Set<ApiErrorCode> =
        json.get("errors")?.let { stringsOf(it) }.orEmpty().map { ApiErrorCode.fromValue(it) }.toSet()

    private fun stringsOf(element: JsonElement): List<String> = when {
        // Non-primitive entries are dropped and numbers become their string; a lone string counts
        // as a one-item list, e.g. "errors": "x" gives [x].
        element.isJsonArray -> element.asJsonArray.filter { it.isJsonPrimitive }.map { it.asString }
        element.isJsonPrimitive -> listOf(element.asString)
        else -> emptyList()
    }

    private fun parseObject(body: String?): JsonObject? {
        if (body.isNullOrBlank()) return null
        return try {
            // A syntax error throws a RuntimeException, caught below; a valid JSON array or string
            // gives null as well.
            JsonParser().parse(body).takeIf { it.isJsonObject }?.asJsonObject
        } catch (e: RuntimeException) {
            null
        }
    }
}
