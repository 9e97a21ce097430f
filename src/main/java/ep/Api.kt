/*
 * Retrofit interface for the two abandon calls, with their request and answer types: the courier
 * first loads the reasons for an order, then sends the request and reads from the answer whether
 * support may be contacted.
 */
package ep

import com.google.gson.annotations.SerializedName
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import ru.mibetec.base.model.network.BaseApi
import ru.mibetec.base.model.network.NetworkResponse
import ru.mibetec.model.order.local.AbandonReason

/**
 * The courier API's abandon calls (ApiType.NEW_2_x): the reasons the courier may give for
 * abandoning an order, and the request to abandon it through support.
 */
interface Api : BaseApi {

    /**
     * Reasons the courier may pick for this order; the answer's list may be null.
     */
    @GET("order-abandon-reasons")
    fun queryAbandonReasons(@Query("order_id") orderId: String): Single<AbandonReasonsResponse>

    /** Asks support to take the order off the courier; the answer says how the courier may reach support. */
    @POST("request-order-abandon")
    fun requestOrderAbandon(@Body request: OrderAbandonRequest): Single<ContactOptions>
}

/**
 * Only the order id goes into the body.
 */
class OrderAbandonRequest(@SerializedName("order_id") val orderId: String)

class AbandonReasonsResponse(@SerializedName("reasons") val reasons: List<AbandonReason>? = null) : NetworkResponse()

/** Whether the courier may contact support about the abandon request. */
class ContactOptions(@SerializedName("is_contact_allowed") val isContactAllowed: Boolean = false) : NetworkResponse()
