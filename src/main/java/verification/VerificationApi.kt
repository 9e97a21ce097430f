/*
 * Declares the two POST calls of phone confirmation: ask for a code to be sent, then check the
 * phone and code. The check's answer says whether the courier is registered and may carry a
 * verification token.
 */
package verification

import com.google.gson.annotations.SerializedName
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.POST
import ru.mibetec.base.model.network.BaseApi

/** Phone confirmation before sign-in or registration. */
interface VerificationApi : BaseApi {

    /** Sends a confirmation code to the phone. */
    @POST("request-verification-code")
    fun requestVerificationCode(@Body body: RequestVerificationCodeRequest): Single<RequestVerificationCodeResponse>

    /** Checks the code; tells whether the phone belongs to a registered courier. */
    @POST("verify-phone")
    fun verifyPhone(@Body body: VerifyPhoneRequest): Single<VerifyPhoneResponse>
}

/**
 * The private fields are still written, because Gson reads fields by reflection; is_resend marks a
 * repeated request.
 */
class RequestVerificationCodeRequest(
    @SerializedName("phone") private val phone: String,
    @SerializedName("is_resend") private val isResend: Boolean,
)

/** How the code is sent; each field may be absent (SMS, no segment, no warning). */
class RequestVerificationCodeResponse(
    @SerializedName("confirmation_transport") val transport: String? = null,
    @SerializedName("segment") val segment: Int? = null,
    @SerializedName("is_explanation_warning_required") val isExplanationWarningRequired: Boolean? = null,
)

/**
 * The phone and the code travel together in one body.
 */
class VerifyPhoneRequest(
    @SerializedName("phone") private val phone: String,
    @SerializedName("code") private val code: String,
)

/**
 * A missing is_registered reads as false, through the no-argument constructor that the defaults
 * give.
 */
class VerifyPhoneResponse(
    @SerializedName("is_registered") val isRegistered: Boolean = false,
    @SerializedName("verification_token") val verificationToken: String? = null,
)
