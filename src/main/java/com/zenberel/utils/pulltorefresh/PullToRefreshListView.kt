/*
 * Gives the pull-to-refresh base a ListView that gets an empty header row when it is created.
 */
package com.zenberel.utils.pulltorefresh

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ListView

/**
 * A [ListView] that refreshes when pulled down. The list's first row is the pull's header, so a
 * clicked row's position is one ahead of its adapter index.
 */
class PullToRefreshListView(context: Context, attrs: AttributeSet?) : PullToRefreshBase<ListView>(context, attrs) {

    /**
     * The header is added at creation, before any adapter is set, and it is not selectable, so it
     * reports no clicks.
     */
    override fun createRefreshableView(context: Context) =
        ListView(context).apply { addHeaderView(View(context), null, false) }

    /** Shows the refresh indicator, as when the list is pulled. */
    fun setRefreshing() {
        // Setting the state from code shows the spinner but does not call the refresh listener;
        // only a pull does.
        isRefreshing = true
    }
}
