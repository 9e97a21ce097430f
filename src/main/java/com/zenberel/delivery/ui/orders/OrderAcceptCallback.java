/*
 * A single-method Java interface, so Kotlin callers can pass a lambda.
 */
package com.zenberel.delivery.ui.orders;

import ru.mibetec.model.order.local.Order;

/**
 * Told that the courier has taken an order.
 */
public interface OrderAcceptCallback {
    void onAccepted(Order order);
}
