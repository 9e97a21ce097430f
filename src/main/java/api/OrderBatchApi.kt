/*
 * Retrofit declarations and Gson bodies for order batches, groups of orders that are taken or
 * abandoned as one. The list call returns the batches with a refresh id and a hidden reason. A
 * batch is fetched or taken by its Long id. Abandoning first loads the reasons for that batch,
 * whose ids then go into AbandonOrderBatchRequest. Every answer field is nullable, so a missing
 * key reads as null.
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
import ru.mibetec.base.model.network.BaseApi
import ru.mibetec.base.model.network.NetworkResponse

/**
 * The courier API's order-batch calls (ApiType.NEW_2_x): the available batches, one batch, taking
 * a batch and abandoning it with a reason.
 */
interface OrderBatchApi : BaseApi {

    /** The batches the courier may take; [label] tells the server why the list is loaded. */
    @GET("order-batches")
    fun queryAvailableBatches(@Query("label") label: String?): Single<OrderBatchesResponse>

    /**
     * Needs a non-null id, while OrderBatchDto.id is nullable; a caller must check it first.
     */
    @GET("order-batch")
    fun getBatch(@Query("order_batch_id") batchId: Long): Single<OrderBatchResponse>

    /**
     * The answer carries a batch, in the same shape as getBatch's answer.
     */
    @POST("take-order-batch")
    fun takeBatch(@Body request: OrderBatchIdRequest): Single<OrderBatchResponse>

    @GET("order-batch-abandon-reasons")
    fun getAbandonReasons(@Query("order_batch_id") batchId: Long): Single<AbandonOrderBatchReasonsResponse>

    /**
     * Completable: success or failure only, so no updated batch comes back.
     */
    @POST("abandon-order-batch")
    fun abandonBatch(@Body request: AbandonOrderBatchRequest): Completable
}

class OrderBatchesResponse(
    @SerializedName("batches") val batches: List<OrderBatchDto>? = null,
    @SerializedName("last_updated") val lastUpdated: String? = null,
    @SerializedName("hidden_reason") val hiddenReason: String? = null,
    @SerializedName("courier_debt") val courierDebt: String? = null,
    @SerializedName("refresh_id") val refreshId: String? = null,
) : NetworkResponse()

class OrderBatchResponse(
    @SerializedName("batch") val batch: OrderBatchDto? = null,
    @SerializedName("last_updated") val lastUpdated: String? = null,
) : NetworkResponse()

class AbandonOrderBatchReasonsResponse(
    @SerializedName("reasons") val reasons: List<AbandonOrderBatchReasonDto>? = null,
) : NetworkResponse()

/**
 * The money amounts come as strings, and isAbandonAvailable may be null, so a reader must decide
 * what a missing flag means.
 */
class OrderBatchDto(
    @SerializedName("order_batch_id") val id: Long? = null,
    @SerializedName("status") val status: String? = null,
    @SerializedName("orders") val orders: List<OrderDto>? = null,
    @SerializedName("address_points") val addressPoints: List<AddressPointDto>? = null,
    @SerializedName("payment_amount") val paymentAmount: String? = null,
    @SerializedName("abandon_fee") val abandonFee: String? = null,
    @SerializedName("is_abandon_available") val isAbandonAvailable: Boolean? = null,
    @SerializedName("details") val details: List<OrderBatchDetailDto>? = null,
)

/** One row of the batch's details table (title and value as the server words them). */
class OrderBatchDetailDto(
    @SerializedName("title") val title: String? = null,
    @SerializedName("value") val value: String? = null,
)

/**
 * The times, coordinates and status are strings; latitude and longitude must be parsed before use
 * as numbers, unlike the doubles in PointArrivalRequest.
 */
class AddressPointDto(
    @SerializedName("start_datetime") val startTime: String? = null,
    @SerializedName("finish_datetime") val finishTime: String? = null,
    @SerializedName("address") val address: String? = null,
    @SerializedName("status") val status: String? = null,
    @SerializedName("latitude") val latitude: String? = null,
    @SerializedName("longitude") val longitude: String? = null,
    @SerializedName("train_station_type") val trainStationType: String? = null,
    @SerializedName("subway_station_color") val subwayStationColor: String? = null,
    @SerializedName("subway_station_name") val subwayStationName: String? = null,
    @SerializedName("address_ids") val addressIds: List<String>? = null,
)

/**
 * Here id is a Long?, while AbandonOrderBatchRequest.reasonId is a non-null Long.
 */
class AbandonOrderBatchReasonDto(
    @SerializedName("id") val id: Long? = null,
    @SerializedName("name") val name: String? = null,
)

class OrderBatchIdRequest(@SerializedName("order_batch_id") val batchId: Long)

/**
 * reasonId takes an AbandonOrderBatchReasonDto id; both are Long.
 */
class AbandonOrderBatchRequest(
    @SerializedName("order_batch_id") val batchId: Long,
    @SerializedName("reason_id") val reasonId: Long,
)
