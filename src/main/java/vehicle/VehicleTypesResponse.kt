package vehicle

import com.google.gson.annotations.SerializedName

import sm.BaseResponse

/**
 * The type list is null when vehicle_types is absent from the response.
 */
class VehicleTypesResponse : BaseResponse() {
    @SerializedName("vehicle_types")
    var vehicleTypes: List<VehicleType>? = null
}
