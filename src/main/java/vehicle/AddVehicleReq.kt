/*
 * Body for add-vehicle. The registration plate is the only non-null field. Volume and tonnage
 * travel as strings, and the certificate uses the key registration.
 */
package vehicle

import com.google.gson.annotations.SerializedName

data class AddVehicleReq (
    @SerializedName("name") private val name: String?,
    @SerializedName("volume_m3") private val volume: String?,
    @SerializedName("tonnage_kg") private val tonnage : String?,
    @SerializedName("registration_plate") private val plate: String,
    @SerializedName("region") private val region: String?,
    @SerializedName("color") private val color: String?,
    @SerializedName("type_id") private val typeId: String?,
    @SerializedName("registration") private val certificate: String?
)
