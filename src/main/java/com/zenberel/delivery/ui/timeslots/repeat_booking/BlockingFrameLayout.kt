/*
 * A FrameLayout whose touch blocking rests on one flag: while it is set, every touch is
 * intercepted before the children see it, and the frame consumes it itself.
 */
package com.zenberel.delivery.ui.timeslots.repeat_booking

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

/** A frame that, while [setBlockTouches] is on, keeps every touch from its children. */
class BlockingFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private var blockTouches = false

    fun setBlockTouches(block: Boolean) {
        blockTouches = block
    }

    /**
     * Returning true here takes the gesture from the children; with the flag off, the usual
     * FrameLayout decision stands.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = blockTouches || super.onInterceptTouchEvent(ev)

    override fun onTouchEvent(event: MotionEvent): Boolean = blockTouches || super.onTouchEvent(event)
}
