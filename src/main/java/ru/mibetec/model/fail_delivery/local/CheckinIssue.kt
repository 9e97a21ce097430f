package ru.mibetec.model.fail_delivery.local

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Why the courier could not deliver at a point (`issue_type`), with its title; the return of the
 * goods that follows may need a proof photo and the amount the courier took.
 */
@Parcelize
data class CheckinIssue(
    val type: String,
    val title: String,
    val isPhotoRequired: Boolean = true,
    val isTakingRequired: Boolean = false,
) : Parcelable
