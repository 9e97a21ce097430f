/*
 * Turns an on-demand offer's push payload into the popup model. from requires push_id and the
 * item's id, copies the optional texts, and parses expires_at with DateTime.parse, so an
 * unreadable date also throws.
 */
package com.zenberel.delivery.model.order_popup.local

import com.zenberel.delivery.model.on_demand_popup.local.OnDemandPopup
import java.io.Serializable
import org.joda.time.DateTime
import ru.mibetec.model.shared.order_list.OrderListItemType

/**
 * An offer as the popup shows it, read from its push: [popupId] (the push's id, which the answers
 * name), the offered order or batch, the texts and when the offer runs out.
 */
data class OrderPopup(
    val popupId: String,
    val popupType: OrderPopupType,
    val orderListItemType: OrderListItemType,
    val orderListItemId: String,
    val title: String?,
    val message: String?,
    val expiresAt: DateTime?,
) : Serializable {

    companion object {
        /** Throws when the push names no popup id or no order (batch) id. */
        @JvmStatic
        fun from(popup: OnDemandPopup): OrderPopup {
            val data = popup.orderJson
            // For a BATCH the batch id is read, so a batch payload with order_id but no
            // order_batch_id fails.
            val idKey = if (popup.type == OrderListItemType.BATCH) "order_batch_id" else "order_id"
            // Each cast throws ClassCastException when a value is present but not a String, for
            // example a numeric order id.
            return OrderPopup(
                popupId = requireNotNull(data["push_id"] as String?) { "Order popup without push_id" },
                popupType = popup.orderPopupType,
                orderListItemType = popup.type,
                orderListItemId = requireNotNull(data[idKey] as String?) { "Order popup without $idKey" },
                title = data["title"] as String?,
                message = data["message"] as String?,
                expiresAt = (data["expires_at"] as String?)?.let { DateTime.parse(it) },
            )
        }
    }
}
