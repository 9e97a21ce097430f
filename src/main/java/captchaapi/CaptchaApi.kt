/*
 * Retrofit declaration of the call that fetches the captcha page's address.
 */
package captchaapi

import io.reactivex.Single
import retrofit2.http.GET
import ru.mibetec.base.model.network.BaseApi

interface CaptchaApi : BaseApi {

    /** The address of the captcha page to show the courier. */
    @GET("captcha-url")
    fun queryCaptchaUrl(): Single<CaptchaUrlResponse>
}
