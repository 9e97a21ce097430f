/*
 * Lists the photo sources, each with the string resource that labels its row in the picker. The
 * order here is the order of the rows.
 */
package ru.mibetec.base.ui.alerts

import com.zenberel.delivery.R

/** Where a photo comes from: taken now, or picked from the gallery. */
enum class PhotoSource(val title: Int) {
    CAMERA(R.string.photoSourceCamera),
    GALLERY(R.string.photoSourceGallery),
}
