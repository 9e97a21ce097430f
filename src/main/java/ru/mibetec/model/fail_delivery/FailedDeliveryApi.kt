package ru.mibetec.model.fail_delivery

import com.google.gson.annotations.SerializedName
import io.reactivex.Completable
import retrofit2.http.Body
import retrofit2.http.POST
import ru.mibetec.base.model.network.BaseApi

interface FailedDeliveryApi : BaseApi {

    @POST("submit-return-options")
    fun submitReturnOptions(@Body request: ReturnOptionsRequest): Completable
}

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
