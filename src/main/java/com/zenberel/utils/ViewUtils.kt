/*
 * Uses the same visible-rectangle test as ViewTouchUtils, exposed to Java as a static method and
 * wrapped as a MotionEvent extension.
 */
package com.zenberel.utils

import android.graphics.Rect
import android.view.MotionEvent
import android.view.View

object ViewUtils {
    /** Whether the touch [event] (in screen coordinates) falls inside [view]. */
    @JvmStatic
    fun isInside(event: MotionEvent, view: View): Boolean {
        val rect = Rect()
        view.getGlobalVisibleRect(rect)
        // Raw coordinates are truncated to whole pixels, and the right and bottom edges are
        // exclusive.
        return rect.contains(event.rawX.toInt(), event.rawY.toInt())
    }
}

/** Whether this touch falls inside [view]. */
fun MotionEvent.isInside(view: View): Boolean = ViewUtils.isInside(this, view)
