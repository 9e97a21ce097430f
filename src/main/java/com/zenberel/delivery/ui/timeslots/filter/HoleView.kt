/*
 * Draws a translucent black layer over the whole view with a circular hole cut from its centre.
 * getHoleRect is public, and onDraw uses the same square, so both always agree on the circle.
 */
package com.zenberel.delivery.ui.timeslots.filter

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View

/** Dims the map round a circle in its middle: the area the filter keeps slots from. */
class HoleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.argb(96, 0, 0, 0) }
    private val path = Path()

    /** The square the circle fits in, in this view's coordinates. */
    fun getHoleRect(): Rect {
        // The radius is three eighths of the shorter side, so an 800×600 view gives 225 and the
        // square (175, 75, 625, 525).
        val radius = minOf(width, height) * 3 / 8
        return Rect(width / 2 - radius, height / 2 - radius, width / 2 + radius, height / 2 + radius)
    }

    override fun onDraw(canvas: Canvas) {
        val hole = getHoleRect()
        path.reset()
        // EVEN_ODD leaves the circle, which lies inside the rectangle, unfilled.
        path.fillType = Path.FillType.EVEN_ODD
        path.addRect(0f, 0f, width.toFloat(), height.toFloat(), Path.Direction.CW)
        path.addCircle(hole.exactCenterX(), hole.exactCenterY(), hole.width() / 2f, Path.Direction.CW)
        canvas.drawPath(path, paint)
    }
}
