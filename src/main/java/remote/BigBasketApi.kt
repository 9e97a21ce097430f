/*
 * Requests the locker door parameters for a point and its bin location. The nullable response
 * fields become a non-null OpenDoorParams through toDto.
 */
package remote

import com.google.gson.annotations.SerializedName
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.POST
import ru.mibetec.base.model.network.BaseApi

/** What the backend gives for opening a smart-locker box: who the app is at the locker's socket and which door. */
interface BigBasketApi : BaseApi {

    @POST("request-open-door-params")
    fun requestOpenDoorParams(@Body request: OpenDoorParamsRequest): Single<OpenDoorParamsResponse>
}

/**
 * Names the box to open by its point id and its bin location.
 */
class OpenDoorParamsRequest(
    @SerializedName("point_id") val pointId: String,
    @SerializedName("bin_location") val binLocation: String,
)

/**
 * Every field is nullable, so convert with toDto before reading any of them.
 */
class OpenDoorParamsResponse(
    @SerializedName("client_id") val clientId: String?,
    @SerializedName("auth_token") val authToken: String?,
    @SerializedName("door_name") val doorName: String?,
    @SerializedName("machine_id") val machineId: String?,
)

/** The locker's socket parameters. */
class OpenDoorParams(val clientId: String, val authToken: String, val doorName: String, val machineId: String)

/**
 * requireNotNull throws IllegalArgumentException with the missing JSON name as its message. For
 * example, a response without auth_token fails with "auth_token". The fields are checked in
 * constructor order.
 */
fun OpenDoorParamsResponse.toDto() = OpenDoorParams(
    requireNotNull(clientId) { "client_id" }, requireNotNull(authToken) { "auth_token" },
    requireNotNull(doorName) { "door_name" }, requireNotNull(machineId) { "machine_id" },
)
