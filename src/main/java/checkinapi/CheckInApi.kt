/*
 * Describes the check-in endpoints for Retrofit, together with the Gson bodies they post and the
 * response they share. Every check-in body carries the order, the point, the time, an optional
 * position and an optional SKU scan count, and adds its proof: a photo, a signature or a code.
 * Each call answers with a CheckInResponse whose courier property turns the courier JSON into a
 * CourierEntity when read.
 */
package checkinapi

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import io.reactivex.Single
import orders.OrderDto
import retrofit2.http.Body
import retrofit2.http.POST
import ru.mibetec.base.model.network.BaseApi
import ru.mibetec.base.model.network.NetworkResponse
import ru.mibetec.model.courier.local.models.CourierEntity

/**
 * The courier API's check-in calls (ApiType.NEW_2_x): checking in at a point (simply, with a code,
 * a photo or a signature), sending the recipient an SMS code, and the payment photos.
 * Times are ISO-8601 strings, photos Base64.
 */
interface CheckInApi : BaseApi {

    /**
     * The plain check-in, with no proof beyond the time, the position and the SKU count.
     */
    @POST("check-in")
    fun checkInSimple(@Body body: CheckInSimpleBody): Single<CheckInResponse>

    @POST("check-in-with-photo")
    fun checkInWithPhoto(@Body body: CheckInPhotoBody): Single<CheckInResponse>

    @POST("check-in-with-signature")
    fun checkInWithSignature(@Body body: CheckInSignatureBody): Single<CheckInResponse>

    /**
     * Posts the same ClientCodeCheckInRequest as checkInWithCode; only the endpoint differs.
     */
    @POST("check-in-with-client-code")
    fun checkInClientCode(@Body request: ClientCodeCheckInRequest): Single<CheckInResponse>

    @POST("check-in-with-code")
    fun checkInWithCode(@Body request: ClientCodeCheckInRequest): Single<CheckInResponse>

    /**
     * Asks the server to send the check-in SMS code for the order and point, and answers with a
     * plain NetworkResponse.
     */
    @POST("dispatch-check-in-sms-code")
    fun dispatchSmsCode(@Body request: SmsDispatchRequest): Single<NetworkResponse>

    /**
     * Both payment photo calls share PaymentPhotoRequest, which has no point id, and differ only
     * by endpoint.
     */
    @POST("upload-back-payment-photo")
    fun uploadBackPaymentPhoto(@Body request: PaymentPhotoRequest): Single<CheckInResponse>

    @POST("upload-cod-payment-photo")
    fun uploadCodPaymentPhoto(@Body request: PaymentPhotoRequest): Single<CheckInResponse>
}

/**
 * Latitude, longitude and the SKU count are nullable, so a check-in can go out without a known
 * position. The time is a string, not a date type.
 */
class CheckInSimpleBody(
    @SerializedName("order_id") val orderId: String,
    @SerializedName("point_id") val pointId: String,
    @SerializedName("datetime") val datetime: String,
    @SerializedName("latitude") val latitude: Double?,
    @SerializedName("longitude") val longitude: Double?,
    @SerializedName("sku_scan_count") val skuScanCount: Int?,
)

/**
 * photo is the Base64 image and is required, like the ids and the time; every other extra is
 * optional.
 */
class CheckInPhotoBody(
    @SerializedName("order_id") val orderId: String,
    @SerializedName("point_id") val pointId: String,
    @SerializedName("datetime") val datetime: String,
    @SerializedName("latitude") val latitude: Double?,
    @SerializedName("longitude") val longitude: Double?,
    @SerializedName("comment") val comment: String?,
    @SerializedName("recipient_name") val recipientName: String?,
    @SerializedName("sku_scan_count") val skuScanCount: Int?,
    @SerializedName("photo") val photo: String,
)

/**
 * Like CheckInPhotoBody, with a required signature string in place of photo.
 */
class CheckInSignatureBody(
    @SerializedName("order_id") val orderId: String,
    @SerializedName("point_id") val pointId: String,
    @SerializedName("datetime") val datetime: String,
    @SerializedName("latitude") val latitude: Double?,
    @SerializedName("longitude") val longitude: Double?,
    @SerializedName("recipient_name") val recipientName: String?,
    @SerializedName("comment") val comment: String?,
    @SerializedName("sku_scan_count") val skuScanCount: Int?,
    @SerializedName("signature") val signature: String,
)

class ClientCodeCheckInRequest(
    @SerializedName("order_id") val orderId: String,
    @SerializedName("point_id") val pointId: String,
    @SerializedName("datetime") val datetime: String,
    @SerializedName("latitude") val latitude: Double?,
    @SerializedName("longitude") val longitude: Double?,
    @SerializedName("comment") val comment: String?,
    @SerializedName("recipient_name") val recipientName: String?,
    @SerializedName("sku_scan_count") val skuScanCount: Int?,
    @SerializedName("code") val code: String,
)

/**
 * addressId is sent under the point_id key, the same key the check-in bodies use for pointId.
 */
class SmsDispatchRequest(
    @SerializedName("order_id") val orderId: String,
    @SerializedName("point_id") val addressId: String,
)

/** A photo of a payment: of the money paid back to the client, or of the cash on delivery paid in. */
class PaymentPhotoRequest(
    @SerializedName("order_id") val orderId: String,
    @SerializedName("latitude") val latitude: Double?,
    @SerializedName("longitude") val longitude: Double?,
    @SerializedName("datetime") val timestamp: String,
    @SerializedName("photo") val photo: String,
)

/** The order after a check-in, when it was completed, the courier's counters and the messages for the courier. */
class CheckInResponse(
    @SerializedName("order") val orderDto: OrderDto? = null,
    @SerializedName("completed_datetime") val completedAt: String? = null,
    @SerializedName("courier") private val courierJson: JsonObject? = null,
    @SerializedName("messages") val messages: Messages? = null,
) : NetworkResponse() {
    // Computed on every read: the Gson tree is printed to a string, parsed as an org.json
    // JSONObject and handed to CourierEntity.fromServerJson with an empty list. It is null when
    // the response has no courier.
    val courier: CourierEntity? get() = courierJson?.let { CourierEntity.fromServerJson(org.json.JSONObject(it.toString()), emptyList()) }

    // Without a content key the default gives an empty Content, whose warning and info are null.
    class Messages(@SerializedName("content") val content: Content = Content())

    class Content(
        @SerializedName("warning") val warning: JsonObject? = null,
        @SerializedName("info") val info: JsonObject? = null,
    )
}
