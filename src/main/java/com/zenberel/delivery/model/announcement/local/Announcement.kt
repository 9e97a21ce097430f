package com.zenberel.delivery.model.announcement.local

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** An announcement to the couriers: its text, a picture, and a button that may open a link. */
data class Announcement(
    @SerializedName("id") val id: Long,
    @SerializedName("title") val title: String?,
    @SerializedName("text") val text: String?,
    @SerializedName("image_url") val imageUrl: String?,
    @SerializedName("button_text") val buttonText: String?,
    @SerializedName("link") val link: String?,
) : Serializable
