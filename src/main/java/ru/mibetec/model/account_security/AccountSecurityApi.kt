/*
 * Retrofit endpoints for the security selfie: both POST a plain string map as the body; the upload
 * completes with no result, and the status query yields a status string that
 * AccountSecurityRepository compares.
 */
package ru.mibetec.model.account_security

import com.google.gson.annotations.SerializedName
import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.POST
import ru.mibetec.base.model.network.BaseApi

/** The security selfie a courier sends before signing in, named by the phone's verification token. */
interface AccountSecurityApi : BaseApi {

    /** `verification_token`, `file_name` and the photo's bytes in Base64 as `file_content`. */
    @POST("upload-security-selfie")
    fun uploadSelfie(@Body body: Map<String, String>): Completable

    /** The selfie's review; once approved, the answer carries the courier's new session. */
    @POST("security-selfie-status")
    fun querySelfieStatus(@Body body: Map<String, String>): Single<SelfieStatusResponse>
}

/**
 * Only status is read from the answer.
 */
class SelfieStatusResponse(@SerializedName("status") val status: String)
