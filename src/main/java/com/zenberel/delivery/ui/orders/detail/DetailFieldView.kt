/*
 * Lays out a title and a value side by side in one horizontal row; setTexts fills both, and null
 * clears a text.
 */
package com.zenberel.delivery.ui.orders.detail

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

/** A row of an order's details: a short title (a number, a label) and its value beside it. */
class DetailFieldView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    private val titleView = TextView(context)
    private val valueView = TextView(context)

    init {
        orientation = HORIZONTAL
        addView(titleView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        // The value takes the width the title leaves (zero width, weight 1) after an 8 dp gap in
        // pixels; at density 2 that gap is 16 px.
        addView(valueView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f).apply { marginStart = (8 * resources.displayMetrics.density).toInt() })
    }

    fun setTexts(title: CharSequence?, value: CharSequence?) {
        titleView.text = title
        valueView.text = value
    }
}
