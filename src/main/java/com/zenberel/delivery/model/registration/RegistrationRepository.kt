/*
 * Runs the phone verification flow and the new-courier registration. requestVerificationCode turns
 * the answer into a VerificationSpec, falling back to SMS for an unknown transport and to false
 * for a missing warning flag. verifyPhone stores the verification token and the state, then either
 * logs a registered courier in or keeps the phone for register. Both requests return errors as
 * Failure values rather than as Single errors. register flattens every form field into a builder,
 * encodes the values as strings on the io scheduler and hands them to courierProvider.register
 * together with the stored token.
 */
package com.zenberel.delivery.model.registration

import android.graphics.Bitmap
import android.util.Base64
import codeinput.CodeInput
import com.zenberel.delivery.model.registration.form.structure.RegistrationForm
import errors.ApiErrorMapper
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.io.ByteArrayOutputStream
import java.io.File
import marketing.MarketingSettingsProvider
import org.joda.time.Duration
import ru.mibetec.base.model.network.NetworkClientBuilder
import ru.mibetec.model.courier.CourierProvider
import ru.mibetec.model.courier.local.models.CourierWithRelations
import ru.mibetec.model.shared.registration.ConfirmationTransport
import ru.mibetec.model.shared.registration.VerificationSpec
import ru.mibetec.base.utils.Optional
import ru.mibetec.model.token.PushTokenRepository
import ru.mibetec.model.token.local.PushToken
import verification.PhoneVerificationResult
import verification.RequestVerificationCodeRequest
import verification.RequestVerificationCodeResult
import verification.VerificationApi
import verification.VerifyPhoneRequest

/**
 * Confirms the courier's phone against the backend: sends for a code, checks it, and signs a
 * registered courier in with it through [courierProvider], with the device's push token from
 * [pushTokens] (none without it), so that the backend can reach the device. A new courier's
 * verification token is kept for the registration that follows.
 */
class RegistrationRepository(
    networkClientBuilder: NetworkClientBuilder,
    private val courierProvider: CourierProvider,
    private val marketingSettingsProvider: MarketingSettingsProvider,
    private val pushTokens: PushTokenRepository? = null,
) {
    /** Where the courier stands after the last phone verification. */
    enum class RegistrationState { REGISTERED, NOT_REGISTERED }

    /**
     * Created once per repository from the shared network client builder.
     */
    private val api: VerificationApi = networkClientBuilder.createApi(VerificationApi::class, "VerificationApi")

    @Volatile
    private var state: RegistrationState? = null

    /** The token the last verification of a new courier's phone gave; null when none. */
    @Volatile
    var verificationToken: String? = null
        /**
         * Written only by verifyPhone.
         */
        private set

    /** The phone of the new courier whose phone was confirmed last; null when none. */
    @Volatile
    var phone: String? = null
        /**
         * Set only for a new courier, so a registered courier's verification leaves any earlier
         * value in place.
         */
        private set

    /** Sends a code to [phone]; [isResend] when the courier asks for it again. */
    fun requestVerificationCode(phone: String, isResend: Boolean): Single<RequestVerificationCodeResult> =
        api.requestVerificationCode(RequestVerificationCodeRequest(phone, isResend))
            .map<RequestVerificationCodeResult> { answer ->
                RequestVerificationCodeResult.Success(
                    VerificationSpec(
                        ConfirmationTransport.fromName(answer.transport) ?: ConfirmationTransport.SMS,
                        answer.segment,
                        answer.isExplanationWarningRequired ?: false,
                    )
                )
            }
            .onErrorReturn { RequestVerificationCodeResult.Failure(ApiErrorMapper.map(it)) }

    /**
     * Checks [code] for [phone]; a registered courier is then signed in (login) with it, so that
     * success means a stored session for one and a verification token for a new courier (kept for
     * both).
     */
    fun verifyPhone(phone: String, code: CodeInput.Code): Single<PhoneVerificationResult> =
        api.verifyPhone(VerifyPhoneRequest(phone, code.value))
            .flatMap<PhoneVerificationResult> { answer ->
                // Kept for a registered courier too: the backend may still ask for a security
                // selfie of the verified phone.
                verificationToken = answer.verificationToken
                // A registered courier is logged in with the same code. The push token is awaited
                // for up to PUSH_TOKEN_WAIT, and a missing repository gives an empty Optional, so
                // login gets null for the token and its type. The type name is lowercased, so a
                // name ABC is sent as "abc".
                if (answer.isRegistered) {
                    // Set before login finishes, so a failing login still leaves REGISTERED. The
                    // failure becomes a Failure carrying the phone and the token.
                    state = RegistrationState.REGISTERED
                    (pushTokens?.pushTokenOrNothing(PUSH_TOKEN_WAIT) ?: Single.just(Optional<PushToken>(null)))
                        .flatMap { token ->
                            courierProvider.login(phone, code.value, token.value?.token, token.value?.type?.name?.lowercase(),
                                marketingSettingsProvider.isMarketingAllowed())
                        }
                        .map { PhoneVerificationResult.Success }
                } else {
                    // A new courier triggers no further request: the result is Success at once,
                    // and the data is kept for register.
                    state = RegistrationState.NOT_REGISTERED
                    // "this." is needed because the parameter is also named phone.
                    this.phone = phone
                    Single.just(PhoneVerificationResult.Success)
                }
            }
            .onErrorReturn { PhoneVerificationResult.Failure(ApiErrorMapper.map(it), phone, verificationToken) }

    /** Null before any verification. */
    fun registrationState(): RegistrationState? = state

    /**
     * Registers the new courier with the answers of [form] (register-courier) and the verification
     * token of the phone, and signs them in: texts and choices go as they are, flags as 1 or 0,
     * photos (JPEG) and documents in Base64, a document's name under "<param>_file_name".
     */
    fun register(form: RegistrationForm): Single<CourierWithRelations> =
        Single.fromCallable {
            // Built inside fromCallable, so form reading, file reads and compression all run on
            // subscription, on the io scheduler.
            val request = RegistrationRequestBuilder()
            // Fields write in step order and then field order. A later write to the same param
            // replaces the value but keeps the param's first position, and a null write removes
            // it.
            form.steps.flatMap { it.fields }.forEach { it.writeToRequest(request) }
            // linkedMapOf keeps the builder's param order in the request.
            val fields = linkedMapOf<String, String>()
            for ((param, value) in request.params) {
                val name = param.paramName
                // Chooses the encoding by runtime type: Boolean true becomes "1", and anything
                // unmatched goes through toString, so an Int 12 becomes "12".
                when (value) {
                    is Boolean -> fields[name] = if (value) "1" else "0"
                    is RegistrationPhoto -> fields[name] = base64(value.file?.readBytes() ?: jpeg(value.bitmap))
                    is File -> {
                        // For a file param p holding a.pdf, p gets the Base64 content and
                        // p_file_name gets "a.pdf".
                        fields[name] = base64(value.readBytes())
                        fields[name + "_file_name"] = value.name
                    }
                    else -> fields[name] = value.toString()
                }
            }
            // Added last, and only when a token is stored. Without one, the request carries no
            // such key.
            verificationToken?.let { fields["verification_token"] = it }
            fields
        }
            .subscribeOn(Schedulers.io())
            .flatMap { courierProvider.register(it) }

    /**
     * Used only when a photo has no saved file; a saved file's bytes are sent as they are.
     */
    private fun jpeg(bitmap: Bitmap): ByteArray = ByteArrayOutputStream().use {
        bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, it)
        it.toByteArray()
    }

    /**
     * NO_WRAP keeps each value on a single line.
     */
    private fun base64(bytes: ByteArray): String = Base64.encodeToString(bytes, Base64.NO_WRAP)

    private companion object {
        // The same 0–100 quality as the profile photo uploads.
        const val JPEG_QUALITY = 90

        /** How long the login waits for a push token that is not there yet. */
        val PUSH_TOKEN_WAIT: Duration = Duration.standardSeconds(5)
    }
}
