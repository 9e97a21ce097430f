/*
 * One courier instruction from the config: a code, its HTML content, and an importance flag.
 */
package app.config.dto

import com.google.gson.annotations.SerializedName

data class CourierInstructionDto(
    @SerializedName("code") val code: String?,
    @SerializedName("content_html") val contentHtml: String?,
    @SerializedName("is_important") val isImportant: Boolean?
)
