/*
 * Draws a horizontal bar split into coloured segments whose widths follow the entries' shares of
 * their sum. Heights are fixed at 12dp unless the parent's measure spec says otherwise. setEntries
 * replaces the data and asks for a redraw.
 */
package com.zenberel.delivery.ui.contract.details.view_holder

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import chart.ChartSegment

/** A bar split into the payout's parts, each as wide as its share and in its colour. */
class CompositePayChartView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private var entries: List<ChartSegment> = emptyList()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun setEntries(entries: List<ChartSegment>) {
        this.entries = entries
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // 12dp in pixels; for example, at density 2.75 this gives 33px. resolveSize then keeps it
        // within the parent's height spec.
        val height = (12 * resources.displayMetrics.density).toInt()
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        // Negative values count as zero. With no positive value at all, nothing is drawn.
        val total = entries.sumOf { it.value.coerceAtLeast(0.0) }
        if (total <= 0.0) return
        var left = 0f
        entries.forEach { segment ->
            val right = left + (width * segment.value.coerceAtLeast(0.0) / total).toFloat()
            paint.color = segment.color
            canvas.drawRect(left, 0f, right, height.toFloat(), paint)
            left = right
        }
    }
}
