/*
 * Gson request body for a number-masking call; only username and action are required, and the
 * other fields default to null.
 */
package ru.mibetec.model.telspielnumbermasking.remote

import com.google.gson.annotations.SerializedName

data class TelSpielNumberMaskingRequest(
    @SerializedName("username") val username: String,
    @SerializedName("agent_phone") val agentPhone: String? = null,
    @SerializedName("customer_phone") val customerPhone: String? = null,
    @SerializedName("expiry_minute") val expiryMinute: Int? = null,
    @SerializedName("job_id") val jobId: String? = null,
    @SerializedName("action") val action: String
) {

    /**
     * Each label is the lowercase string meant for the string action field.
     */
    enum class Action(var label: String) {
        CREATE("create"),
        CANCEL("cancel")
    }
}
