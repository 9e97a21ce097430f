/*
 * Gives the pull-to-refresh base a bare RecyclerView; the caller still sets its layout manager and
 * adapter.
 */
package com.zenberel.utils.pulltorefresh

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

/** A [RecyclerView] that refreshes when pulled down. */
class PullToRefreshRecyclerView(context: Context, attrs: AttributeSet?) : PullToRefreshBase<RecyclerView>(context, attrs) {
    override fun createRefreshableView(context: Context) = RecyclerView(context)
}
