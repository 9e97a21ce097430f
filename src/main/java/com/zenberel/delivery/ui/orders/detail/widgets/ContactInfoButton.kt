/*
 * A button whose label is set through setContactInfo, which replaces its text.
 */
package com.zenberel.delivery.ui.orders.detail.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton

/** The cash-on-delivery block's button, labelled with what the courier is to do and with whom. */
class ContactInfoButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatButton(context, attrs) {

    fun setContactInfo(contactInfo: CharSequence) {
        text = contactInfo
    }
}
