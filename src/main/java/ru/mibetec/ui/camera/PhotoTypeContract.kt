/*
 * Both members have defaults, so an implementer overrides only what differs.
 */
package ru.mibetec.ui.camera

import androidx.annotation.StringRes
import java.io.Serializable

/**
 * What the camera flow needs to know of the photo it takes: the instructions shown before the
 * camera opens ([description], 0: none, the camera opens at once) and whether the courier may take
 * the picture from the gallery instead ([isGalleryAllowed]). It travels in intent and fragment
 * arguments, hence [Serializable].
 */
interface PhotoTypeContract : Serializable {
    @get:StringRes
    val description: Int
        get() = 0

    val isGalleryAllowed: Boolean
        get() = false
}
