/*
 * The two outcomes of checking a code; a Failure carries the phone number and any verification
 * token beside the error.
 */
package verification

import errors.ApiError
import ru.mibetec.base.model.network.error.ApiErrorCode

/** How checking a confirmation code ended. */
sealed class PhoneVerificationResult {

    /** The code was right; a registered courier is signed in. */
    object Success : PhoneVerificationResult()

    /** The backend refused the code or the phone ([code], from [apiError]). */
    data class Failure(
        val apiError: ApiError,
        val phoneNumber: String,
        val verificationToken: String?,
    ) : PhoneVerificationResult() {
        /**
         * Computed from apiError on each read, never stored.
         */
        val code: ApiErrorCode
            get() = apiError.code
    }
}
