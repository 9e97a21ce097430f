/*
 * Gson fills these mutable fields from a vehicle model's JSON; a key missing from it leaves its
 * field null.
 */
package vehicle

import com.google.gson.annotations.SerializedName

/**
 * Tonnage is parsed as an Int, while volume stays a string.
 */
class VehicleModel {
    @SerializedName("id")
    var modelId: Int? = null

    @SerializedName("name")
    var name: String? = null

    @SerializedName("tonnage_kg")
    var tonnage: Int? = null

    @SerializedName("volume_m3")
    var volume: String? = null
}
