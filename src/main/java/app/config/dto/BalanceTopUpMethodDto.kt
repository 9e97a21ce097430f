package app.config.dto

import com.google.gson.annotations.SerializedName

/** One way to top the balance up, as the config lists it under balance_top_up_methods. */
data class BalanceTopUpMethodDto(
    @SerializedName("type") val type: String?,
)
