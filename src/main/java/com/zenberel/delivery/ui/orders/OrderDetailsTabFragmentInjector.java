/*
 * Stores the given OrderProvider into the fragment's orderProvider field, with no null check.
 */
package com.zenberel.delivery.ui.orders;

import ru.mibetec.model.order.OrderProvider;

public abstract class OrderDetailsTabFragmentInjector {

    public static void injectOrderSource(OrderDetailsTabFragment into, OrderProvider orderProvider) {
        into.orderProvider = orderProvider;
    }
}
