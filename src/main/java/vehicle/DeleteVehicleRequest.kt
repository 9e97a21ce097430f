/*
 * Body for delete-vehicle, carrying only the vehicle id as a string.
 */
package vehicle

import com.google.gson.annotations.SerializedName

class DeleteVehicleRequest (
    @SerializedName("vehicle_id") private val id: String)
