package ru.mibetec.base.utils

import androidx.core.view.get
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

/** Attach listener to recycler view that prevents scrolling to incorrect side */
fun RecyclerView.attachSwipeListener() {
    val listener = TouchDirectionListener()
    addOnItemTouchListener(listener)
    addOnScrollListener(listener)
}

/**
 * The pager's first child is cast to RecyclerView; any other child type throws ClassCastException.
 */
fun ViewPager2.attachSwipeListenerToPager() {
    (this[0] as RecyclerView).attachSwipeListener()
}
