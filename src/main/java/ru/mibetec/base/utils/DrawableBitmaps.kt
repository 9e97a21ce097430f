package ru.mibetec.base.utils

import android.graphics.Bitmap
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.fragment.app.Fragment

/** The drawable [res] drawn into a bitmap at its own size; null when there is no such drawable. */
fun Fragment.getBitmap(@DrawableRes res: Int): Bitmap? =
    ContextCompat.getDrawable(requireContext(), res)?.toBitmap()
