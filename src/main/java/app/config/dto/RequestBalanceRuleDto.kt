/*
 * One raw request-balancing rule from the config: a path mask, a probability and a base url, all
 * as strings.
 */
package app.config.dto

import com.google.gson.annotations.SerializedName

data class RequestBalanceRuleDto(
    @SerializedName("path_mask") val pathMask: String?,
    @SerializedName("probability") val probability: String?,
    @SerializedName("base_url") val baseUrl: String?,
)
