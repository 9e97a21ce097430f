/*
 * Compresses a bitmap to JPEG at quality 90 into an in-memory byte array. JPEG keeps no alpha
 * channel.
 */
package com.zenberel.utils

import android.graphics.Bitmap
import java.io.ByteArrayOutputStream

/** Writes photos as the API takes them. */
object BitmapEncoder {
    /** The bitmap as a JPEG file's bytes. */
    @JvmStatic
    fun toByteArray(bitmap: Bitmap): ByteArray =
        ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, it) }.toByteArray()

    private const val QUALITY = 90
}
