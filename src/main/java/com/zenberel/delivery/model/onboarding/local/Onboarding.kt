/*
 * Gson-mapped onboarding and page models. Both are Serializable; Java serialization walks the
 * pages list, so each page must be Serializable as well. A page's type is a plain string, so a
 * type matching none of the constants here still parses.
 */
package com.zenberel.delivery.model.onboarding.local

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** An onboarding as the server gives it: its pages, shown one after another, and whether the courier has seen it. */
data class Onboarding(
    @SerializedName("id") val id: Long,
    @SerializedName("title") val title: String?,
    @SerializedName("pages") val pages: List<OnboardingPage>,
    @SerializedName("is_viewed") val isViewed: Boolean,
) : Serializable

/** A page: [TYPE_REGULAR] (image, title, text), [TYPE_FULLSCREEN_IMAGE] or [TYPE_VIDEO]. */
data class OnboardingPage(
    @SerializedName("type") val type: String,
    @SerializedName("title") val title: String?,
    @SerializedName("text") val text: String?,
    @SerializedName("image_url") val imageUrl: String?,
    @SerializedName("video_url") val videoUrl: String?,
    @SerializedName("button_text") val buttonText: String?,
) : Serializable {
    /**
     * The type strings as they come in the JSON; compare OnboardingPage.type against these.
     */
    companion object {
        const val TYPE_REGULAR = "regular"
        const val TYPE_FULLSCREEN_IMAGE = "fullscreen_image"
        const val TYPE_VIDEO = "video"
    }
}
