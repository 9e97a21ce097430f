/*
 * Body for set-courier-is-working: the working flag is required, while latitude and longitude are
 * both nullable.
 */
package courier

import com.google.gson.annotations.SerializedName

data class ChangeWorkingStateRequest(
    @SerializedName("is_working") private val isWorking: Boolean,
    @SerializedName("latitude") private val latitude: Double?,
    @SerializedName("longitude") private val longitude: Double?
)
