package com.zenberel.delivery.model.onboarding

import com.google.gson.annotations.SerializedName
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query
import ru.mibetec.base.model.network.BaseApi
import ru.mibetec.base.model.network.NetworkResponse

/** The onboardings the server has for a place of the app (ApiType.NEW_2_x). */
interface OnboardingApi : BaseApi {

    @GET("onboardings")
    fun getOnboardings(@Query("display_location") location: String): Single<OnboardingsResponse>
}

class OnboardingsResponse(@SerializedName("onboardings") val onboardings: List<OnboardingDto>? = null) : NetworkResponse()

class OnboardingDto(
    @SerializedName("onboarding_id") val id: Long? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("text") val text: String? = null,
    @SerializedName("image_url") val imageUrl: String? = null,
)
