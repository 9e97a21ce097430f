/*
 * Body for edit-vehicle: the fields of AddVehicleReq plus the required vehicle_id.
 */
package vehicle

import com.google.gson.annotations.SerializedName

/**
 * The certificate is serialized as registration_base64, not as registration like in AddVehicleReq,
 * so the two bodies cannot be swapped without changing the JSON the server receives.
 */
data class EditVehicleReq (
    @SerializedName("vehicle_id") private val id: String,
    @SerializedName("name") private val name: String?,
    @SerializedName("volume_m3") private val volume: String?,
    @SerializedName("tonnage_kg") private val tonnage : String?,
    @SerializedName("registration_plate") private val plate: String,
    @SerializedName("region") private val region: String?,
    @SerializedName("color") private val color: String?,
    @SerializedName("type_id") private val typeId: String?,
    @SerializedName("registration_base64") private val certificate: String?)
