/*
 * Vehicle-types reply: the NetworkResponse fields plus the top-level list of vehicle types.
 */
package vehicle

import com.google.gson.annotations.SerializedName

import ru.mibetec.base.model.network.NetworkResponse

class VehicleTypesResponse : NetworkResponse() {
    @SerializedName("vehicle_types")
    var vehicleTypes: List<VehicleType>? = null
}
