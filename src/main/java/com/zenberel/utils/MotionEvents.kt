/*
 * Tests a touch against the view's full laid-out bounds on screen, ignoring any clipping by its
 * parents.
 */
package com.zenberel.utils

import android.view.MotionEvent
import android.view.View

/** Whether this touch (its raw screen coordinates) falls on [view] as it is laid out on screen. */
fun MotionEvent.isInsideView(view: View): Boolean {
    val location = IntArray(2)
    view.getLocationOnScreen(location)
    // Right and bottom edges are exclusive: a view at x 100 and 50 wide covers 100 up to, but not
    // including, 150.
    return rawX >= location[0] && rawX < location[0] + view.width &&
        rawY >= location[1] && rawY < location[1] + view.height
}
