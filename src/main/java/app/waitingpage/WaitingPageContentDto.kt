/*
 * Gson model of a waiting page's image, text and button link; each nullable field is passed on
 * unchanged by the mapper.
 */
package app.waitingpage

import com.google.gson.annotations.SerializedName

data class WaitingPageContentDto(
    @SerializedName("image_url")
    val imageUrl: String?,

    @SerializedName("text")
    val text: String?,

    @SerializedName("button_text")
    val buttonText: String?,

    @SerializedName("button_link")
    val buttonLink: String?
)
