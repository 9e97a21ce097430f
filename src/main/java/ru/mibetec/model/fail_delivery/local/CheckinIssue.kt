package ru.mibetec.model.fail_delivery.local

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Why the courier could not deliver at a point (`issue_type`), with its title; the return of the
 * goods that follows may need a proof photo and the amount the courier took.
 */
@Parcelize
data class CheckinIssue(
    @SerializedName("issue_type") val type: String,
    @SerializedName("title") val title: String,
    @SerializedName("is_photo_required") val isPhotoRequired: Boolean = true,
    @SerializedName("is_taking_required") val isTakingRequired: Boolean = false,
) : Parcelable
