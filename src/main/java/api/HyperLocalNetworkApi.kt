/*
 * Retrofit calls for a hire offer tied to a preferred delivery area: the offer is fetched for the
 * courier's experiment group, and the courier's typed area is saved back.
 */
package api

import com.google.gson.annotations.SerializedName
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import ru.mibetec.base.model.network.BaseApi
import ru.mibetec.base.model.network.NetworkResponse
import ru.mibetec.model.hyperlocal.local.HireHyperLocalInfo

/** The offer to deliver in a preferred area (static data, by the A/B group) and the courier's answer. */
interface HyperLocalNetworkApi : BaseApi {

    /**
     * The group goes as the experiment_group query parameter; the offer in the answer may be null.
     */
    @GET("hire-hyperlocal-offer")
    fun getHireHyperLocalOffer(@Query("experiment_group") experimentGroup: String): Single<HireHyperLocalOfferResponse>

    /**
     * Answers with a bare NetworkResponse; the body carries no data of its own.
     */
    @POST("save-preferred-delivery-area")
    fun savePreferredDeliveryArea(@Body request: HyperLocalRequest): Single<NetworkResponse>
}

class HireHyperLocalOfferResponse(@SerializedName("offer") val offer: HireHyperLocalInfo?) : NetworkResponse()

/** The area the courier prefers to deliver in, as typed. */
class HyperLocalRequest(@SerializedName("preferred_delivery_area") val preferredDeliveryArea: String)
