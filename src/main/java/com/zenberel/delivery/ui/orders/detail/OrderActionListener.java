package com.zenberel.delivery.ui.orders.detail;

import java.util.List;

/**
 * Items arrive as a raw List, so their element type is not checked at compile time.
 */
public interface OrderActionListener {
    void onOrderAction(String orderId, String orderAction, List items, boolean underNegotiation);
}
