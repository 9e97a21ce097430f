/*
 * Declares the backend calls for a delivery that failed at a point: the issue types offered there,
 * and the chosen return of the goods.
 */
package ru.mibetec.model.fail_delivery

import com.google.gson.annotations.SerializedName
import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import ru.mibetec.base.model.network.BaseApi
import ru.mibetec.base.model.network.NetworkResponse
import ru.mibetec.model.fail_delivery.local.CheckinIssue

interface FailedDeliveryApi : BaseApi {

    /**
     * point_id carries the address id of the order's point.
     */
    @GET("checkin-issues")
    fun getCheckinIssues(@Query("order_id") orderId: String, @Query("point_id") addressId: String): Single<CheckinIssuesResponse>

    @POST("submit-return-options")
    fun submitReturnOptions(@Body request: ReturnOptionsRequest): Completable
}

/**
 * The times, the amount and the photo go as strings the provider has already formatted; the finish
 * time, amount, photo and coordinates are optional.
 */
class ReturnOptionsRequest(
    @SerializedName("order_id") val orderId: String,
    @SerializedName("point_id") val addressId: String,
    @SerializedName("issue_type") val issueType: String,
    @SerializedName("return_address") val returnAddress: String,
    @SerializedName("return_start_datetime") val returnStart: String,
    @SerializedName("return_finish_datetime") val returnFinish: String?,
    @SerializedName("taking_amount") val takingAmount: String?,
    @SerializedName("photo") val photo: String?,
    @SerializedName("latitude") val latitude: Double?,
    @SerializedName("longitude") val longitude: Double?,
)

/**
 * issues may be absent, and the provider turns that into an empty list.
 */
class CheckinIssuesResponse : NetworkResponse() {
    @SerializedName("issues")
    val issues: List<CheckinIssue>? = null
}
