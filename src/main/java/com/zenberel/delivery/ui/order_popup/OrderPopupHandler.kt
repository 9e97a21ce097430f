package com.zenberel.delivery.ui.order_popup

import android.content.Context
import com.zenberel.delivery.model.on_demand_popup.local.OnDemandPopup

/** Shows an offered order to the courier over whatever is on screen. */
interface OrderPopupHandler {
    fun showPopup(context: Context, popup: OnDemandPopup)
}
