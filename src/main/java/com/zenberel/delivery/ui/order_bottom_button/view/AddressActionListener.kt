/*
 * Lets the host receive the point id the courier chose.
 */
package com.zenberel.delivery.ui.order_bottom_button.view

/** Told which address the courier picked in [AddressActionSelectDialogFragment]. */
interface AddressActionListener {
    fun onAddressPicked(pointId: String)
}
