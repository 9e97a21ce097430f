/*
 * The three outcomes of asking for a code; a Failure's error is turned into courier-facing text
 * later, through Message and a StringResources.
 */
package verification

import app.resources.ResourceIds
import com.zenberel.delivery.R
import errors.ApiError
import ru.mibetec.base.model.network.error.ApiErrorCode
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.model.shared.registration.VerificationSpec

/** How asking for a confirmation code ended. */
sealed class RequestVerificationCodeResult {

    /** The code is on its way as [spec] tells. */
    data class Success(val spec: VerificationSpec) : RequestVerificationCodeResult()

    /** The backend refused to send it. */
    data class Failure(val apiError: ApiError) : RequestVerificationCodeResult() {
        /**
         * Only wraps the error; no string is looked up until create is called.
         */
        fun error(): Message = Message(apiError)
    }

    /** The request was dropped before it was answered. */
    object Cancelled : RequestVerificationCodeResult()

    /** The text telling the courier why no code was sent. */
    class Message(private val apiError: ApiError) {
        /**
         * Only the error code matters: network and invalid-parameter codes get their own strings,
         * and every other code gets the default one.
         */
        fun create(strings: StringResources): String = strings.getString(
            when (apiError.code) {
                ApiErrorCode.NETWORK_ERROR -> ResourceIds.error_network
                ApiErrorCode.INVALID_PARAMETERS -> R.string.signin_invalid_phone
                else -> ResourceIds.error_default
            }
        )
    }
}
