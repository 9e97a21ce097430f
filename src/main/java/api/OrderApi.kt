/*
 * Retrofit declarations for the order calls, with their request and answer bodies as Gson maps
 * them. Lists come from one endpoint, orders, either whole with a label or page by page. A single
 * order and an arrival confirmation both answer with an OrderDto and a server time. Abandoning
 * first asks for the conditions, then posts the abandon with a reason id. Templates in conditions
 * and messages arrive as raw JSON and are wrapped in ApiTemplate when read.
 */
package api

import com.google.gson.annotations.SerializedName
import io.reactivex.Completable
import io.reactivex.Single
import orders.OrderDto
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import com.google.gson.JsonObject
import ru.mibetec.base.model.network.BaseApi
import ru.mibetec.base.model.templates.local.ApiTemplate
import ru.mibetec.base.model.network.NetworkResponse

/**
 * The courier API's order calls (ApiType.NEW_2_x): the order lists, one order's details, and what
 * the courier does to an order (opening it, accepting its changes, arriving at a point).
 */
interface OrderApi : BaseApi {

    /** The courier's orders of one [status] ("active", "available", "completed"). */
    @GET("orders")
    fun queryOrders(@Query("status") status: String, @Query("label") label: String?): Single<OrdersResponse>

    /** One [page] (from 1) of the courier's orders of one [status]; the answer tells how many pages there are. */
    @GET("orders")
    fun queryOrdersPage(@Query("status") status: String, @Query("page") page: Int): Single<OrdersResponse>

    /**
     * OrderResponse.order is nullable, so a caller must handle an answer that has no order.
     */
    @GET("order")
    fun getOrder(@Query("order_id") orderId: String): Single<OrderResponse>

    /**
     * Completable: only success or failure comes back.
     */
    @POST("mark-order-viewed")
    fun markViewed(@Body request: OrderIdRequest): Completable

    @POST("accept-order-changes")
    fun acceptChanges(@Body request: OrderIdRequest): Completable

    /**
     * Sends the courier's coordinates with the order and point ids; the answer may carry the order
     * and an arrival status string.
     */
    @POST("confirm-point-arrival")
    fun confirmArrival(@Body request: PointArrivalRequest): Single<PointArrivalResponse>

    /** Tells the server that an item of a list with [TrackOpenRequest.refreshId] was opened. */
    @POST("track-order-list-item-open")
    fun trackOpen(@Body request: TrackOpenRequest): Completable

    /** What abandoning the order now would cost the courier, as texts to confirm. */
    @GET("order-abandon-conditions")
    fun conditions(@Query("order_id") orderId: String): Single<ConditionsResponse>

    /** Takes the order off the courier for the reason given. */
    @POST("abandon-order")
    fun abandon(@Body request: AbandonRequest): Single<AbandonResponse>
}

/**
 * One shape serves both list calls. Each field may be null when its key is missing, so orders may
 * be absent even in a successful answer.
 */
class OrdersResponse(
    @SerializedName("orders") val orders: List<OrderDto>? = null,
    @SerializedName("refresh_id") val refreshId: String? = null,
    @SerializedName("hidden_reason") val hiddenReason: String? = null,
    @SerializedName("courier_debt") val courierDebt: String? = null,
    @SerializedName("server_datetime") val serverDatetime: String? = null,
    /** For a page of the list: how many pages it has. */
    @SerializedName("pages_count") val pagesCount: Int? = null,
) : NetworkResponse()

class OrderResponse(
    @SerializedName("order") val order: OrderDto? = null,
    @SerializedName("server_datetime") val serverDatetime: String? = null,
) : NetworkResponse()

/**
 * The body shared by markViewed and acceptChanges.
 */
class OrderIdRequest(@SerializedName("order_id") val orderId: String)

class PointArrivalRequest(
    @SerializedName("order_id") val orderId: String,
    @SerializedName("point_id") val pointId: String,
    @SerializedName("latitude") val latitude: Double,
    @SerializedName("longitude") val longitude: Double,
)

class PointArrivalResponse(
    @SerializedName("order") val order: OrderDto? = null,
    @SerializedName("arrival_status") val arrivalStatus: String? = null,
    @SerializedName("server_datetime") val serverDatetime: String? = null,
) : NetworkResponse()

/**
 * itemId and itemType name the opened item; refreshId may be null and is sent as given.
 */
class TrackOpenRequest(
    @SerializedName("item_id") val itemId: String,
    @SerializedName("item_type") val itemType: String,
    @SerializedName("refresh_id") val refreshId: String?,
)

/**
 * The conditions are kept as raw JSON objects and become ApiTemplate only when read.
 */
class ConditionsResponse(@SerializedName("conditions") private val conditionsJson: List<JsonObject>? = null) : NetworkResponse() {
    // Builds a new list on each read; a missing conditions key gives an empty list, not null.
    val conditions: List<ApiTemplate> get() = conditionsJson.orEmpty().map { ApiTemplate(it) }
}

/**
 * Here reasonId is an Int, while the reason ids in OrderBatchApi are Long.
 */
class AbandonRequest(
    @SerializedName("order_id") val orderId: String,
    @SerializedName("reason_id") val reasonId: Int,
    @SerializedName("comment") val comment: String?,
)

/** The answer to an abandon: the server's message to the courier, when it has one. */
class AbandonResponse(@SerializedName("message") private val messageJson: JsonObject? = null) : NetworkResponse() {
    /**
     * Wraps the JSON anew on every read; null when the answer has no message.
     */
    val message: ApiTemplate? get() = messageJson?.let { ApiTemplate(it) }
}
