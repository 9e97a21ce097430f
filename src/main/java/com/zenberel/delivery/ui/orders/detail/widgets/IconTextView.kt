/*
 * A text view whose bind sets the text and a drawable resource before it.
 */
package com.zenberel.delivery.ui.orders.detail.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** A line of text with its icon before it. */
class IconTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatTextView(context, attrs) {

    fun bind(text: CharSequence, icon: Int) {
        this.text = text
        // The icon goes on the left side; 0 leaves the other three sides empty, and intrinsic
        // bounds keep the drawable at its own size.
        setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0)
    }
}
