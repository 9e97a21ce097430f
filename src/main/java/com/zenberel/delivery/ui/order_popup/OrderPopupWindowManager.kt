/*
 * Abstracts the overlay window that holds the popup view.
 */
package com.zenberel.delivery.ui.order_popup

import android.content.Context
import android.view.View

/** Puts the order popup over whatever is on screen, and takes it away. */
interface OrderPopupWindowManager {
    fun show(context: Context, view: View)

    fun hide()
}
