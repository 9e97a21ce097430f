/*
 * Decodes image files in two passes: first only the dimensions, then the pixels at a power-of-two
 * sample size so the longer side ends at most 1920 pixels. It also launches the gallery picker.
 */
package com.zenberel.utils

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.fragment.app.Fragment
import java.io.File

/** Reads photo files into bitmaps no larger than [MAX_SIDE] pixels on a side. */
object BitmapDecoder {
    private const val MAX_SIDE = 1920

    /** The photo in [file], scaled down by powers of two to fit [MAX_SIDE]. */
    @JvmStatic
    fun decodePhotoFile(file: File): Bitmap {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        // Fills only outWidth and outHeight and returns no bitmap. For an unreadable file they are
        // -1, so the sample stays 1, the second decode returns null and the call throws.
        BitmapFactory.decodeFile(file.path, bounds)
        var sample = 1
        // For example, 4000x3000 gives 4000 > 1920, then sample 2 gives 2000 > 1920, and sample 4
        // gives 1000. The result is decoded at 1000x750.
        while (maxOf(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) sample *= 2
        return BitmapFactory.decodeFile(file.path, BitmapFactory.Options().apply { inSampleSize = sample })
            ?: throw IllegalArgumentException("Not a picture: $file")
    }

    /** The photo at [path], as [decodePhotoFile] reads it. */
    @JvmStatic
    fun decodeFile(path: String): Bitmap = decodePhotoFile(File(path))

    /** Opens the device's gallery for a picture; its result comes to [fragment] under [requestCode]. */
    @JvmStatic
    fun openGallery(fragment: Fragment, requestCode: Int) =
        fragment.startActivityForResult(Intent(Intent.ACTION_PICK).setType("image/*"), requestCode)
}
