/*
 * A plain two-value enum, with ON_DEMAND first in declaration order.
 */
package com.zenberel.delivery.model.order_popup.local

/** Why an order is offered in a popup: an on-demand offer or a dynamic-pricing offer. */
enum class OrderPopupType {
    ON_DEMAND,
    DYNAMIC_PRICING
}
