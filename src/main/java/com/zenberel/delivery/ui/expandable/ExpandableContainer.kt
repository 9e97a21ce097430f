/*
 * A vertical LinearLayout that shows or hides all of its children on tap. It starts expanded.
 * setExpanded sets every child at once and tells the listener only when the state really changes.
 */
package com.zenberel.delivery.ui.expandable

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

/**
 * A block whose content shows only while it is expanded; a tap on it opens or closes it. Its
 * [ExpansionListener] is told of every change.
 */
class ExpandableContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    /** Told whether the container is now expanded. */
    fun interface ExpansionListener {
        fun onExpandedChanged(expanded: Boolean)
    }

    private var listener: ExpansionListener? = null

    var isExpanded: Boolean = true
        private set

    init {
        orientation = VERTICAL
        // A tap flips the current state through setExpanded, so the listener hears of taps too.
        setOnClickListener { setExpanded(!isExpanded) }
    }

    fun setExpansionListener(listener: ExpansionListener?) {
        this.listener = listener
    }

    fun setExpanded(expanded: Boolean) {
        val changed = expanded != isExpanded
        isExpanded = expanded
        // Visibility is applied even when nothing changed, so children added since the last call
        // follow the state. For example, setExpanded(true) while already expanded shows them but
        // calls no listener.
        for (i in 0 until childCount) getChildAt(i).visibility = if (expanded) View.VISIBLE else View.GONE
        if (changed) listener?.onExpandedChanged(expanded)
    }
}
