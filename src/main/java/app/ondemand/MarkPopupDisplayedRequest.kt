/*
 * Gson body reporting an on-demand push popup as shown, with push_id, coordinates and an
 * OnDemandPushStatus serialized by Gson's enum mapping.
 */
package app.ondemand

import com.google.gson.annotations.SerializedName
import com.zenberel.delivery.model.on_demand_popup.local.OnDemandPushStatus

data class MarkPopupDisplayedRequest(
    @SerializedName("push_id") private val popupId: String,
    @SerializedName("latitude") private val latitude: Double,
    @SerializedName("longitude") private val longitude: Double,
    @SerializedName("status") private val pushStatus: OnDemandPushStatus
)
