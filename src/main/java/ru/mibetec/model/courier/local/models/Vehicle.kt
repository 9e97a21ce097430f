/*
 * Describes a courier's vehicle as a serializable data class, so the compiler supplies equality,
 * hashing and copying. It is built from and written to JSON under the same snake_case keys, so a
 * written object can be read back.
 */
package ru.mibetec.model.courier.local.models

import java.io.Serializable
import org.json.JSONObject
import ru.mibetec.base.utils.JsonUtils

data class Vehicle(val id: String,
                   val typeId: String?,
                   val name: String,
                   val color: String?,
                   val tonnage: String,
                   val volume: String,
                   val region: String?,
                   val registrationPlate: String,
                   val isRegistrationFileUploaded: Boolean) : Serializable {

    /**
     * getString and getBoolean throw JSONException when a required key is missing. Only type_id,
     * color and region may be absent, and they become null.
     */
    constructor(json: JSONObject) : this(
            json.getString("id"),
            JsonUtils.optString(json, "type_id"),
            json.getString("name"),
            JsonUtils.optString(json, "color"),
            json.getString("tonnage_kg"),
            json.getString("volume_m3"),
            JsonUtils.optString(json, "region"),
            json.getString("registration_plate"),
            json.getBoolean("is_registration_file_uploaded")
    )

    fun toJsonObject(): JSONObject? = JsonUtils.buildJsonObject {
        put("id", id)
        put("type_id", typeId)
        put("name", name)
        put("color", color)
        // Tonnage and volume stay strings, written under keys naming kilograms and cubic metres.
        put("tonnage_kg", tonnage)
        put("volume_m3", volume)
        put("region", region)
        put("registration_plate", registrationPlate)
        put("is_registration_file_uploaded", isRegistrationFileUploaded)
    }

}
