/*
 * Builder fields gather the options. show wraps the content in a TooltipView whose Background
 * drawable paints the box and the arrow, places it in a PopupWindow anchored to the target, and
 * wires tap and timed hiding to TooltipView.dismiss. The arrow strip is left free by padding on
 * the same side that the Background draws the arrow, so both must follow position together.
 */
package ru.mibetec.base.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.PopupWindow

/**
 * A tooltip that pops up next to a view: its content on a rounded background of one colour, with
 * an arrow pointing at the view. Built with [on]…[Builder.show].
 */
object PopUpViewTooltip {

    enum class Position { TOP, BOTTOM }

    /** The tooltip on the screen. */
    class TooltipView internal constructor(context: Context) : FrameLayout(context) {
        /**
         * Set by show and cleared by dismiss. Once cleared, later dismiss calls, such as the
         * delayed auto-hide after a tap, do nothing.
         */
        internal var window: PopupWindow? = null

        /** Hides the tooltip; nothing happens when it is already hidden. */
        fun dismiss() {
            window?.takeIf { it.isShowing }?.dismiss()
            window = null
        }
    }

    class Builder internal constructor(private val target: View) {
        /**
         * 0 is a fully transparent colour, so without backgroundColor only the content shows.
         */
        private var color = 0
        private var content: View? = null
        private var corner = 0
        private var position = Position.BOTTOM
        private var arrowHeight = 0
        private var arrowWidth = 0
        /**
         * Null means no auto-hide. autoHide(false, 5000) also stores null, so the millisecond
         * value is ignored.
         */
        private var hideAfterMillis: Long? = null
        private var clickToHide = false

        fun backgroundColor(color: Int) = apply { this.color = color }
        fun customView(view: View) = apply { content = view }
        fun corner(radius: Int) = apply { corner = radius }
        fun position(position: Position) = apply { this.position = position }
        fun arrowHeight(height: Int) = apply { arrowHeight = height }
        fun arrowWidth(width: Int) = apply { arrowWidth = width }
        fun autoHide(hide: Boolean, millis: Long) = apply { hideAfterMillis = millis.takeIf { hide } }
        fun clickToHide(hide: Boolean) = apply { clickToHide = hide }

        fun show(): TooltipView {
            val tooltip = TooltipView(target.context)
            content?.let { tooltip.addView(it) }
            tooltip.background = Background(color, corner.toFloat(), arrowWidth.toFloat(), arrowHeight.toFloat(), position)
            // Padding as tall as the arrow on the target's side keeps the content clear of the
            // strip where Background draws the arrow.
            if (position == Position.BOTTOM) tooltip.setPadding(0, arrowHeight, 0, 0) else tooltip.setPadding(0, 0, 0, arrowHeight)
            val window = PopupWindow(tooltip, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            tooltip.window = window
            if (clickToHide) tooltip.setOnClickListener { tooltip.dismiss() }
            // Measuring before showing gives the natural size that the offsets below need.
            tooltip.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            // Centres the tooltip on the target: a 200 px target and a 120 px tooltip give x = 40.
            val x = (target.width - tooltip.measuredWidth) / 2
            // showAsDropDown places the tooltip under the target. For TOP, it moves up by both
            // heights: a 100 px target and a 60 px tooltip give -160, which puts the tooltip's
            // bottom at the target's top.
            val y = if (position == Position.BOTTOM) 0 else -(target.height + tooltip.measuredHeight)
            window.showAsDropDown(target, x, y)
            // The delayed dismiss is posted on the target view, so it runs on the UI thread.
            hideAfterMillis?.let { target.postDelayed({ tooltip.dismiss() }, it) }
            return tooltip
        }
    }

    /** The rounded box with the arrow at its middle, on the side facing the target. */
    private class Background(
        color: Int,
        private val corner: Float,
        private val arrowWidth: Float,
        private val arrowHeight: Float,
        private val position: Position,
    ) : Drawable() {
        /**
         * One paint fills both the box and the arrow, so setAlpha and setColorFilter affect the
         * whole shape together.
         */
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { this.color = color }

        override fun draw(canvas: Canvas) {
            val b = bounds
            // The box leaves an arrowHeight strip free on the target's side, matching the padding
            // set in show.
            val box = if (position == Position.BOTTOM) {
                RectF(b.left.toFloat(), b.top + arrowHeight, b.right.toFloat(), b.bottom.toFloat())
            } else {
                RectF(b.left.toFloat(), b.top.toFloat(), b.right.toFloat(), b.bottom - arrowHeight)
            }
            canvas.drawRoundRect(box, corner, corner, paint)
            val middle = b.exactCenterX()
            val edge = if (position == Position.BOTTOM) box.top else box.bottom
            // The arrow's base lies on the box edge and its tip on the outer bound. For BOTTOM,
            // with bounds 0 to 120, arrowHeight 12 and arrowWidth 12, the triangle runs from
            // (54,12) to (60,0) to (66,12).
            val tip = if (position == Position.BOTTOM) b.top.toFloat() else b.bottom.toFloat()
            canvas.drawPath(Path().apply {
                moveTo(middle - arrowWidth / 2, edge)
                lineTo(middle, tip)
                lineTo(middle + arrowWidth / 2, edge)
                close()
            }, paint)
        }

        override fun setAlpha(alpha: Int) {
            paint.alpha = alpha
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
            paint.colorFilter = colorFilter
        }

        /**
         * Reported as translucent because the rounded corners and the sides of the arrow leave
         * transparent pixels.
         */
        @Deprecated("Deprecated in Java")
        override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
    }

    /**
     * Starts a Builder for the given target; nothing appears until show is called.
     */
    fun on(target: View) = Builder(target)
}
