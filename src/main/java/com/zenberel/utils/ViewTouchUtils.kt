/*
 * Tests a touch against the view's visible rectangle on screen, so a part that is clipped or
 * scrolled away counts as outside.
 */
package com.zenberel.utils

import android.graphics.Rect
import android.view.MotionEvent
import android.view.View

object ViewTouchUtils {
    /** Whether [event] (in screen coordinates) falls on [view]. */
    fun isEventOnView(event: MotionEvent, view: View): Boolean {
        val rect = Rect()
        view.getGlobalVisibleRect(rect)
        return rect.contains(event.rawX.toInt(), event.rawY.toInt())
    }
}
