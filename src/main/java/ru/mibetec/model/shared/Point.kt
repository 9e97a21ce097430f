/*
 * Holds a contract place and parses it from an org.json object.
 */
package ru.mibetec.model.shared

import org.json.JSONObject

/** A place a contract starts or finishes at. */
data class Point(val address: String?, val latitude: Double, val longitude: Double) {
    /**
     * A missing or empty address becomes null. Both coordinates must be present and numeric, or
     * getDouble throws JSONException.
     */
    companion object {
        /** Reads `{"address", "latitude", "longitude"}`; missing coordinates throw. */
        @JvmStatic
        fun fromJson(json: JSONObject) = Point(
            address = json.optString("address").takeIf { it.isNotEmpty() },
            latitude = json.getDouble("latitude"),
            longitude = json.getDouble("longitude"),
        )
    }
}
