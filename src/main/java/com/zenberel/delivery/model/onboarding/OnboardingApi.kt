package com.zenberel.delivery.model.onboarding

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query
import ru.mibetec.base.model.network.BaseApi
import ru.mibetec.base.model.network.NetworkResponse

interface OnboardingApi : BaseApi {

    @GET("onboarding")
    fun getOnboarding(
        @Query("display_location") displayLocation: String,
        @Query("contract_type") contractType: String?,
    ): Single<OnboardingResponse>
}

class OnboardingResponse : NetworkResponse() {
    /** `{"id", "title"}`; null when there is none for the place. */
    @SerializedName("onboarding")
    val onboarding: JsonObject? = null
}
