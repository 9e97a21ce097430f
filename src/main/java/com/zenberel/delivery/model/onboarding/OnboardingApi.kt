/*
 * Declares the two onboarding calls and their bodies. A GET fetches the onboarding of one display
 * location, narrowed by contract type or order id. A POST records a view by onboarding id.
 * Retrofit leaves a null query parameter out of the URL entirely, so locations without a contract
 * type or order id send neither.
 */
package com.zenberel.delivery.model.onboarding

import com.google.gson.annotations.SerializedName
import com.zenberel.delivery.model.onboarding.local.Onboarding
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import ru.mibetec.base.model.network.BaseApi
import ru.mibetec.base.model.network.NetworkResponse

interface OnboardingApi : BaseApi {

    /** The onboarding kept for the display location [location]; none: a null onboarding. */
    @GET("onboarding")
    fun getOnboarding(
        @Query("display_location") location: String,
        @Query("contract_type") contractType: String?,
        @Query("order_id") orderId: String?,
    ): Single<OnboardingResponse>

    @POST("mark-onboarding-viewed")
    fun markViewed(@Body body: MarkOnboardingViewedRequest): Single<NetworkResponse>
}

class OnboardingResponse(@SerializedName("onboarding") val onboarding: Onboarding?) : NetworkResponse()

class MarkOnboardingViewedRequest(@SerializedName("onboarding_id") val onboardingId: Long)
