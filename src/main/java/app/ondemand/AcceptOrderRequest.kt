/*
 * Gson body for accepting an on-demand offer: push_id plus latitude and longitude.
 */
package app.ondemand

import com.google.gson.annotations.SerializedName

data class AcceptOrderRequest(
    @SerializedName("push_id") private val popupId: String,
    @SerializedName("latitude") private val latitude: Double,
    @SerializedName("longitude") private val longitude: Double
)
