/*
 * Draws a translucent dark overlay with a round cut-out near the top end corner, and lays a hint
 * text and a pointer image over it. The init block builds the paint and the child views once. draw
 * rebuilds the path for the current size on every pass and paints the overlay before the children.
 * A transparent holeView marks the tappable area, and dispatchTouchEvent checks each press against
 * its bounds to call the listener set through setOnHoleClickListener.
 */
package com.zenberel.delivery.ui.timeslots.list.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import resources.ColorResources
import app.resources.DrawableResources
import app.resources.ResourceIds
import app.resources.StyleResources
import ru.mibetec.base.utils.dpToPxInt
import ru.mibetec.base.utils.getColorCompat

class OnboardingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val holeView: View
    /**
     * The same Rect is reused for every touch event, so hit testing allocates nothing.
     */
    private val holeRect = Rect()

    private val holePath: Path
    private val holePaint: Paint
    private var holeClickListener: (() -> Unit)? = null

    init {
        holePaint = Paint(Paint.ANTI_ALIAS_FLAG).also {
            it.isAntiAlias = true
            // An alpha of 191 out of 255 gives black at roughly 75 percent opacity, so the content
            // behind stays faintly visible.
            it.color = Color.argb(191, 0, 0, 0)
        }
        holePath = Path()
        TextView(
            context,
            null,
            0,
            StyleResources.onboarding_text_style
        ).apply {
            setText(ResourceIds.timeslots_onboarding_text)
            setTextColor(context.getColorCompat(ColorResources.onboarding_text_color))
            val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL
            )
            params.topMargin = dpToPxInt(112)
            addView(this, params)
        }

        ImageView(context, null, 0).apply {
            setImageResource(DrawableResources.onboarding_pointer)

            val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP or Gravity.END
            )
            params.topMargin = dpToPxInt(20)
            params.marginEnd = dpToPxInt(48)
            addView(this, params)
        }


        holeView = View(context)
        addView(
            holeView,
            FrameLayout.LayoutParams(
                dpToPxInt(48),
                dpToPxInt(56),
                Gravity.TOP or Gravity.END
            )
        )

        // ViewGroups skip draw by default, so without this line the draw override would never run
        // and no overlay would appear.
        setWillNotDraw(false)
        background = null
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // The hit rect is in this view's coordinates, which is the same space as ev.x and ev.y.
        holeView.getHitRect(holeRect)

        // The listener fires on the press, not the release. The event is then still passed to
        // super, so the children keep their normal touch handling.
        if (ev.action == MotionEvent.ACTION_DOWN
            && holeRect.contains(ev.x.toInt(), ev.y.toInt())
        ) {
            holeClickListener?.invoke()
        }

        return super.dispatchTouchEvent(ev)
    }

    override fun draw(canvas: Canvas) {
        // Dims the whole view except a circular hole cut out near the top end corner
        holePath.reset()
        // Under WINDING, the clockwise rect and the counter-clockwise circle cancel each other
        // inside the circle, which leaves that area unfilled.
        holePath.fillType = Path.FillType.WINDING
        holePath.addRect(
            0f,
            0f,
            width.toFloat(),
            height.toFloat(),
            Path.Direction.CW
        )
        // The centre sits 24dp from the right edge and 28dp from the top, which in a left-to-right
        // layout is the middle of the 48 by 56dp holeView; the radius is 20dp.
        holePath.addCircle(
            (width - dpToPxInt(24)).toFloat(),
            dpToPxInt(28).toFloat(),
            dpToPxInt(20).toFloat(),
            Path.Direction.CCW
        )
        canvas.drawPath(holePath, holePaint)
        // The children are drawn after the overlay, so the text and the pointer are not dimmed.
        super.draw(canvas)
    }

    fun setOnHoleClickListener(listener: (() -> Unit)?) {
        holeClickListener = listener
    }
}
