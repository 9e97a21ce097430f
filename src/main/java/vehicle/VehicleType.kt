/*
 * Gson model of one vehicle type. Every field is nullable and stays null when its key is absent.
 * Because vehicleTypes holds instances of this same class, the catalogue can nest to any depth.
 */
package vehicle

import com.google.gson.annotations.SerializedName

class VehicleType {
    @SerializedName("vehicle_type_id")
    var vehicleTypeId: Int? = null

    @SerializedName("name")
    var name: String? = null

    @SerializedName("description")
    var description: String? = null

    @SerializedName("tags")
    var tags: List<String>? = null

    /**
     * Child types of the same class; null when the key is absent.
     */
    @SerializedName("vehicle_types")
    var vehicleTypes: List<VehicleType>? = null

    @SerializedName("vehicle_models")
    var vehicleModels: List<VehicleModel>? = null

    /**
     * Boolean? so that an absent value stays null, separate from false.
     */
    @SerializedName("is_selectable")
    var isSelectable: Boolean? = null

    @SerializedName("sort_order")
    var sortOrder: Int? = null
}
