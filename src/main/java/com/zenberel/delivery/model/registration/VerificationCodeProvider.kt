/*
 * Sends a code through the same verification endpoint and request type as the phone flow, but
 * discards the answer, so callers only learn whether the request succeeded or failed.
 */
package com.zenberel.delivery.model.registration

import io.reactivex.Completable
import ru.mibetec.base.model.network.NetworkClientBuilder
import verification.RequestVerificationCodeRequest
import verification.VerificationApi

/**
 * Sends the courier a code that confirms an action (request-verification-code), to the address
 * given: a phone number, or the e-mail of the signed-in courier.
 */
class VerificationCodeProvider(networkClientBuilder: NetworkClientBuilder) {

    /**
     * A separate API instance, built the same way and under the same name as in
     * RegistrationRepository.
     */
    private val api: VerificationApi = networkClientBuilder.createApi(VerificationApi::class, "VerificationApi")

    /** Sends a code to [address]; [isResend] when the courier asks for it again. */
    fun requestCode(address: String, isResend: Boolean): Completable =
        api.requestVerificationCode(RequestVerificationCodeRequest(address, isResend)).ignoreElement()
}
