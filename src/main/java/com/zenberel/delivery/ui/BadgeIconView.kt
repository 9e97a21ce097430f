/*
 * Lays out an icon that fills the frame, with a small red dot over its top-end corner. Callers set
 * the icon and toggle the dot, which starts hidden.
 */
package com.zenberel.delivery.ui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import ru.mibetec.base.utils.dpToPxInt

/** An icon with a dot at its corner that tells of something new (ActivityBar's messages button). */
class BadgeIconView(context: Context) : FrameLayout(context) {

    private val icon = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER }

    private val badge = View(context).apply {
        background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(Color.RED)
        }
        visibility = GONE
    }

    init {
        addView(icon, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        val size = resources.dpToPxInt(8)
        // The dot is added after the icon, so the frame draws it on top. It is 8 dp wide, with 10
        // dp margins from the top and end edges.
        addView(badge, LayoutParams(size, size, Gravity.TOP or Gravity.END).apply {
            topMargin = resources.dpToPxInt(10)
            marginEnd = resources.dpToPxInt(10)
        })
    }

    fun setIconDrawable(drawable: Drawable?) {
        icon.setImageDrawable(drawable)
    }

    fun setBadgeVisible(visible: Boolean) {
        // GONE rather than INVISIBLE; either way the icon's layout stays the same in this frame.
        badge.visibility = if (visible) VISIBLE else GONE
    }
}
