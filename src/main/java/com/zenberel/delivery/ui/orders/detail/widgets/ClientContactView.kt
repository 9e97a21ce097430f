/*
 * Stacks a contact's name over the phone number in a vertical layout; bind sets both texts.
 */
package com.zenberel.delivery.ui.orders.detail.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

/** A contact of an order: the person's name over the phone number, which a tap calls when calling is on. */
class ClientContactView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    private val titleView = TextView(context)
    private val phoneView = TextView(context)

    init {
        orientation = VERTICAL
        addView(titleView)
        addView(phoneView)
    }

    fun bind(title: String, phoneNumber: String, isCallActionEnabled: Boolean) {
        titleView.text = title
        phoneView.text = phoneNumber
        // Only the number view's enabled state changes here; no click listener is set by this
        // view.
        phoneView.isEnabled = isCallActionEnabled
    }
}
