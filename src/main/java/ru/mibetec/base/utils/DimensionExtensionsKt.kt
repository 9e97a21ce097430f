/*
 * Converts between density-independent pixels and pixels using the display density. Each Context,
 * View, Fragment, dialog and view holder variant forwards to the Resources version, so the
 * rounding rules live in the Resources functions only.
 */
@file:JvmName("DimensionExtensionsKt")

package ru.mibetec.base.utils

import android.content.Context
import android.content.res.Resources
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.roundToInt

fun Context.dpToPx(dp: Float) = resources.dpToPx(dp)

fun Resources.dpToPx(dp: Float): Float {
    return dp * displayMetrics.density
}

fun View.dpToPx(dp: Float) = resources.dpToPx(dp)

fun Fragment.dpToPx(dp: Float) = resources.dpToPx(dp)

fun Context.dpToPxInt(dp: Int) = resources.dpToPxInt(dp)

fun Resources.dpToPxInt(dp: Int): Int {
    // Rounds to the nearest pixel: at density 2.625, 10 dp is 26.25 and becomes 26.
    return (displayMetrics.density * dp).roundToInt()
}

fun View.dpToPxInt(dp: Int) = resources.dpToPxInt(dp)

fun AlertDialog.dpToPxInt(dp: Int) = context.dpToPxInt(dp)

fun Fragment.dpToPxInt(dp: Int) = resources.dpToPxInt(dp)

fun RecyclerView.ViewHolder.dpToPxInt(dp: Int) = itemView.dpToPxInt(dp)

/**
 * Truncates instead of rounding, so a round trip can lose one: 26 px at density 2.625 is about 9.9
 * and becomes 9 dp.
 */
fun Resources.pxToDp(px: Int): Int = (px / displayMetrics.density).toInt()

fun Fragment.pxToDp(px: Int): Int = resources.pxToDp(px)
