/*
 * Retrofit calls for cash on delivery. choose-cod-payment-type creates the payment and returns it.
 * cod-payment is polled by payment_id for its status. The other two calls send the payment link by
 * SMS and close a card payment. Request bodies are Gson-serialized classes whose @SerializedName
 * keys are the wire names.
 */
package com.zenberel.delivery.model.cod

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import ru.mibetec.base.model.network.BaseApi
import ru.mibetec.base.model.network.NetworkResponse

/** The courier API's cash-on-delivery calls (ApiType.NEW_2_x): how the recipient pays at a point, and how that payment stands. */
interface CodPaymentApi : BaseApi {

    @POST("choose-cod-payment-type")
    fun choosePaymentType(@Body request: ChoosePaymentTypeRequest): Single<CodPaymentResponse>

    /**
     * GET with the id as a query parameter, for example cod-payment?payment_id=42;
     * CodPaymentProvider calls it once per poll tick.
     */
    @GET("cod-payment")
    fun getPayment(@Query("payment_id") paymentId: Int): Single<CodPaymentResponse>

    @POST("send-cod-payment-link-sms")
    fun sendPaymentLinkSms(@Body request: PaymentLinkSmsRequest): Completable

    /**
     * Called by CodPaymentProvider.finishCardCheckIn after the card app reports the payment done;
     * only success or failure comes back.
     */
    @POST("finish-card-cod-payment")
    fun finishCardPayment(@Body request: PaymentIdRequest): Completable
}

/**
 * Body of choose-cod-payment-type: paymentType is the CodPaymentType value, and recipientPhone is
 * filled only when the chosen type needs the recipient's phone.
 */
class ChoosePaymentTypeRequest(
    @SerializedName("order_id") val orderId: String,
    @SerializedName("point_id") val pointId: String,
    @SerializedName("payment_type") val paymentType: String,
    @SerializedName("paid_waiting_minutes") val paidWaitingMinutes: Int?,
    @SerializedName("recipient_phone") val recipientPhone: String?,
)

/**
 * phone is the raw form of a PhoneNumber.Direct.
 */
class PaymentLinkSmsRequest(@SerializedName("payment_id") val paymentId: Int, @SerializedName("phone") val phone: String)

class PaymentIdRequest(@SerializedName("payment_id") val paymentId: Int)

/**
 * A payment: its [kind] (cash, card, link or oy_app), [status] (pending, succeeded or failed, with
 * [failureMessage]), the link or QR code the recipient pays through, or what the Tap2Go app is
 * started with.
 */
class CodPaymentResponse(@SerializedName("payment") val payment: Payment? = null) : NetworkResponse() {
    /**
     * Every member has a default, so the class can be created without arguments. kind and status
     * are matched as plain strings in CodPaymentProvider, and tapToGoPayload stays a Gson
     * JsonObject until it is converted to org.json there.
     */
    class Payment(
        @SerializedName("payment_id") val id: Int = 0,
        @SerializedName("kind") val kind: String? = null,
        @SerializedName("status") val status: String? = null,
        @SerializedName("failure_message") val failureMessage: String? = null,
        @SerializedName("has_cod_debt") val hasCodDebt: Boolean = false,
        @SerializedName("link") val link: String? = null,
        @SerializedName("qr_code_url") val qrCodeUrl: String? = null,
        @SerializedName("tap_to_go_payload") val tapToGoPayload: JsonObject? = null,
    )
}
