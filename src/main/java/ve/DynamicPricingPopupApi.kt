/*
 * Declares three POST calls on a dynamic-pricing popup, each identifying the popup by its Int
 * popup_id and answered as a Completable.
 */
package ve

import com.google.gson.annotations.SerializedName
import io.reactivex.Completable
import retrofit2.http.Body
import retrofit2.http.POST
import ru.mibetec.base.model.network.BaseApi

/**
 * The courier API's dynamic-pricing offers (ApiType.NEW_2_x): an order offered at a raised price,
 * accepted or rejected by the courier, and the popup reported as shown.
 */
interface DynamicPricingPopupApi : BaseApi {

    /**
     * Accept and reject send the same fields: the popup id, optional coordinates and an optional
     * comment.
     */
    @POST("accept-dynamic-pricing-offer")
    fun accept(@Body request: AcceptPopupRequest): Completable

    @POST("reject-dynamic-pricing-offer")
    fun reject(@Body request: RejectPopupRequest): Completable

    /**
     * Reports a shown popup by its id alone, without a location.
     */
    @POST("mark-dynamic-pricing-popup-displayed")
    fun markPopupDisplayed(@Body request: PopupDisplayedRequest): Completable
}

/** Without a location fix, latitude and longitude are sent as null. */
class AcceptPopupRequest(
    @SerializedName("popup_id") val popupId: Int,
    @SerializedName("latitude") val latitude: Double?,
    @SerializedName("longitude") val longitude: Double?,
    @SerializedName("comment") val comment: String?,
)

/**
 * Has the same shape as AcceptPopupRequest but is a separate class; latitude, longitude and
 * comment may each be null here too.
 */
class RejectPopupRequest(
    @SerializedName("popup_id") val popupId: Int,
    @SerializedName("latitude") val latitude: Double?,
    @SerializedName("longitude") val longitude: Double?,
    @SerializedName("comment") val comment: String?,
)

class PopupDisplayedRequest(@SerializedName("popup_id") val popupId: Int)
