/*
 * Header view with one title, inflated from a layout resource into this frame. Its text starts
 * from the XML android:text attribute and can be replaced later.
 */
package com.zenberel.delivery.ui.orders.detail.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.resources.IdResources
import resources.LayoutResources

/**
 * Section header with a title text.
 */
class SmallSectionHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        View.inflate(context, LayoutResources.smallSectionHeader, this)
        val attributes = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text))
        findViewById<TextView>(IdResources.headerTitle).text = attributes.getString(0)
        attributes.recycle()
    }

    /**
     * Changes the title text.
     */
    fun setHeaderText(text: String) {
        // The title view is found by id on each call instead of being kept in a field.
        findViewById<TextView>(IdResources.headerTitle).text = text
    }

}
