package com.zenberel.delivery.model.on_demand_popup.local

import com.zenberel.delivery.model.order_popup.local.OrderPopupType
import ru.mibetec.model.shared.order_list.OrderListItemType

/** An order (or batch) offered to the courier in a popup, with the push payload that describes it. */
data class OnDemandPopup(
    val type: OrderListItemType,
    val orderJson: Map<String, Any?>,
    val orderPopupType: OrderPopupType
)
