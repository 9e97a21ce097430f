/*
 * Measures the view with no size limit, lays it out at the origin and draws it onto a transparent
 * ARGB_8888 bitmap.
 */
package com.zenberel.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View

/** Draws [view], laid out at the size it wants, into a new bitmap (for map markers drawn from a layout). */
fun renderToBitmap(view: View): Bitmap {
    val unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
    view.measure(unspecified, unspecified)
    // Bitmap.createBitmap throws for a zero width or height, so an empty view yields a 1x1 bitmap.
    val width = view.measuredWidth.coerceAtLeast(1)
    val height = view.measuredHeight.coerceAtLeast(1)
    view.layout(0, 0, width, height)
    return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
}
