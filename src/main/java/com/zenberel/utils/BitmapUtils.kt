package com.zenberel.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File
import java.io.FileNotFoundException

object BitmapUtils {

    /** The picture in [file]; throws when there is none or it can't be decoded. */
    @JvmStatic
    fun loadBitmap(file: File): Bitmap =
        BitmapFactory.decodeFile(file.absolutePath) ?: throw FileNotFoundException("No picture in $file")
}
