/*
 * Gson writes and reads these constants as their SerializedName values, not their names.
 */
package com.zenberel.delivery.model.on_demand_popup.local

import com.google.gson.annotations.SerializedName

/** What the app reports of an offer's push: shown to the courier, or come after the offer ran out. */
enum class OnDemandPushStatus {
    @SerializedName("received")
    RECEIVED,

    @SerializedName("received_too_late")
    RECEIVED_TOO_LATE,
}
