/*
 * Request body for changeAutoAssignInTaxiModeState; Gson writes the flag as
 * is_auto_assign_enabled.
 */
package courier

import com.google.gson.annotations.SerializedName

data class ChangeAutoAssignInTaxiModeState(
    @SerializedName("is_auto_assign_enabled")
    private val enabled: Boolean
)
