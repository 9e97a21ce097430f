/*
 * Wraps a scrolling view, made by the subclass, in a SwipeRefreshLayout with a text label above
 * it. Both views sit in one vertical LinearLayout, which is the layout's content child. A pull
 * calls the listener given to setOnRefreshListener, and the caller ends the refresh with
 * onRefreshComplete. Text reaches the label through updateLabels, or through the complete label on
 * a successful completion.
 */
package com.zenberel.utils.pulltorefresh

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * A list that refreshes when pulled down: the pull runs the [setOnRefreshListener] listener, and a
 * label above the [refreshableView] tells when it was last updated, or how the refresh ended.
 */
abstract class PullToRefreshBase<T : View>(context: Context, attrs: AttributeSet?) : SwipeRefreshLayout(context, attrs) {

    /** Which pull a label is for; only pulling down refreshes. */
    enum class Mode {
        PULL_DOWN_TO_REFRESH,
    }

    /**
     * This listener has one method, so callers can pass a lambda; setOnRefreshListener adapts it
     * to SwipeRefreshLayout's own listener.
     */
    fun interface OnRefreshListener {
        fun onRefresh()
    }

    /** The scrolling view the pull refreshes. */
    val refreshableView: T = createRefreshableView(context)

    private val label = TextView(context)
    /**
     * This stays null until setRefreshCompleteLabel is called, and while it is null a successful
     * completion leaves the label unchanged.
     */
    private var completeLabel: CharSequence? = null

    init {
        label.visibility = View.GONE
        addView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(label, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
            // Zero height with weight 1 gives the list all the height the label leaves, and all of
            // it while the label is gone.
            addView(refreshableView, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
        }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /**
     * Called from the base's property initializer while the base is still being built, before the
     * subclass's own properties are set, so an implementation must not read them.
     */
    protected abstract fun createRefreshableView(context: Context): T

    /**
     * The swipe would otherwise check the wrapping LinearLayout, which never scrolls; asking the
     * list lets a pull start only when the list is at its top.
     */
    override fun canChildScrollUp(): Boolean = refreshableView.canScrollVertically(-1)

    fun setOnRefreshListener(listener: OnRefreshListener) {
        setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener { listener.onRefresh() })
    }

    fun setPullToRefreshEnabled(enabled: Boolean) {
        isEnabled = enabled
    }

    /** The text shown once a refresh ends with success. */
    fun setRefreshCompleteLabel(text: CharSequence) {
        completeLabel = text
    }

    /** Ends the refresh indicator. */
    fun onRefreshComplete() {
        isRefreshing = false
    }

    /** Ends the refresh indicator; with [success], shows the refresh-complete label. */
    fun onRefreshComplete(success: Boolean) {
        onRefreshComplete()
        if (success) completeLabel?.let(::showLabel)
    }

    /** Shows [lastUpdated] as the label of [mode]'s pull. */
    fun updateLabels(lastUpdated: CharSequence, mode: Mode) {
        showLabel(lastUpdated)
    }

    private fun showLabel(text: CharSequence) {
        label.text = text
        label.visibility = View.VISIBLE
    }
}
