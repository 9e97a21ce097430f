/*
 * Retrofit interface for two state-changing calls; each sends a small JSON body holding an id and
 * the courier's position.
 */
package ep

import com.google.gson.annotations.SerializedName
import io.reactivex.Completable
import retrofit2.http.Body
import retrofit2.http.POST
import ru.mibetec.base.model.network.BaseApi

/**
 * The courier API's calls that move an order on (ApiType.NEW_2_x): taking an available order and
 * starting the execution of one of its points. Each answers only success or an error.
 */
interface PointExecutor : BaseApi {

    /**
     * Completable: success carries no body; a failed call ends in an error, e.g. an HttpException
     * that ApiErrorMapper reads.
     */
    @POST("take-order")
    fun take(@Body request: TakeOrderRequest): Completable

    @POST("start-point-execution")
    fun startPointExecution(@Body request: PointExecutionRequest): Completable
}

/** Where the courier is (null when unknown) and whether the location service is on. */
class TakeOrderRequest(
    @SerializedName("order_id") val orderId: String,
    @SerializedName("latitude") val latitude: Double?,
    @SerializedName("longitude") val longitude: Double?,
    @SerializedName("is_location_enabled") val isLocationEnabled: Boolean,
)

/**
 * The point to start and where the courier is; either coordinate is null when the position is
 * unknown.
 */
class PointExecutionRequest(
    @SerializedName("point_id") val pointId: String,
    @SerializedName("latitude") val latitude: Double?,
    @SerializedName("longitude") val longitude: Double?,
)
