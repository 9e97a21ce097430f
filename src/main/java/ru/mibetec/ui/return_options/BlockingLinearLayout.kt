/*
 * A vertical LinearLayout that, while isBlockTouches is true, takes every touch before its
 * children see it.
 */
package ru.mibetec.ui.return_options

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.LinearLayout

/** A vertical layout whose children get no touches while [isBlockTouches] (while the return options are being sent). */
class BlockingLinearLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    var isBlockTouches = false

    init {
        // Runs after the superclass has read attrs, so an orientation set in XML is overridden.
        orientation = VERTICAL
    }

    /**
     * Returning true intercepts the gesture: a child in mid-gesture gets ACTION_CANCEL, and later
     * events go to this layout instead.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = isBlockTouches || super.onInterceptTouchEvent(ev)
}
