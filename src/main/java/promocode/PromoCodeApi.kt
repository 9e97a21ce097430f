/*
 * Retrofit endpoints for promo codes. Both calls post the same PromoCodeRequest body and answer
 * with a generic NetworkResponse, one to check a code and one to apply it.
 */
package promocode

import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.POST
import ru.mibetec.base.model.network.BaseApi
import ru.mibetec.base.model.network.NetworkResponse

/**
 * The interface extends BaseApi like the other API interfaces.
 */
interface PromoCodeApi : BaseApi {
    /** Checks a promo code a new courier enters; an unknown one is a parameter error of promo_code. */
    @POST("validate-promo-code")
    fun validatePromoCode(@Body request: PromoCodeRequest): Single<NetworkResponse>

    /** Applies a promo code to the signed-in courier. */
    @POST("activate-promo-code")
    fun submitPromoCode(@Body request: PromoCodeRequest): Single<NetworkResponse>
}
