/*
 * Registered as both item-touch and scroll listener on one RecyclerView, it records the drag
 * vector from touch events and checks it when a drag begins. onInterceptTouchEvent stores the
 * start point of the tracked pointer and updates the deltas on each move until a drag is underway.
 * onScrollStateChanged then compares those deltas with the single axis the layout manager scrolls.
 * It always returns false, so it only observes touches.
 */
package ru.mibetec.base.utils

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

/** Stops a drag that starts across the only direction the layout manager can scroll in */
internal class TouchDirectionListener : RecyclerView.OnScrollListener(), RecyclerView.OnItemTouchListener {
    private var startX = 0
    private var startY = 0
    /**
     * Stays -1 until the first ACTION_DOWN; findPointerIndex then yields -1 and moves are ignored.
     */
    private var pointerId = -1
    private var deltaX = 0
    private var deltaY = 0
    private var scrollState = RecyclerView.SCROLL_STATE_IDLE

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                pointerId = e.getPointerId(0)
                // Adding 0.5 rounds to the nearest pixel, so 12.6 becomes 13.
                startX = (e.x + 0.5f).toInt()
                startY = (e.y + 0.5f).toInt()
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                val index = e.actionIndex
                pointerId = e.getPointerId(index)
                startX = (e.getX(index) + 0.5f).toInt()
                startY = (e.getY(index) + 0.5f).toInt()
            }
            MotionEvent.ACTION_MOVE -> {
                // Deltas freeze once dragging starts, so they describe the motion that triggered
                // the drag.
                if (scrollState != RecyclerView.SCROLL_STATE_DRAGGING) {
                    val index = e.findPointerIndex(pointerId)
                    if (index >= 0) {
                        val x = (e.getX(index) + 0.5f).toInt()
                        val y = (e.getY(index) + 0.5f).toInt()
                        deltaX = x - startX
                        deltaY = y - startY
                    }
                }
            }
        }
        return false
    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        // Only the idle-to-dragging transition is checked; a drag that starts from settling is
        // left alone.
        val isStartingDrag = scrollState == RecyclerView.SCROLL_STATE_IDLE && newState == RecyclerView.SCROLL_STATE_DRAGGING
        scrollState = newState
        if (isStartingDrag) {
            recyclerView.layoutManager?.let { lm ->
                val canScrollH = lm.canScrollHorizontally()
                val canScrollV = lm.canScrollVertically()

                // Layout managers that scroll both ways or neither skip the check. Example: in a
                // horizontal list, deltaX 10 and deltaY 40 make abs(deltaY) larger, so the scroll
                // is stopped.
                if (canScrollH != canScrollV) {
                    // Only 1 is true
                    if (canScrollH && abs(deltaY) > abs(deltaX)
                            || canScrollV && abs(deltaX) > abs(deltaY)) {
                        // Stop if we dragged to the wrong direction
                        recyclerView.stopScroll()
                    }
                }
            }
        }
    }
}
