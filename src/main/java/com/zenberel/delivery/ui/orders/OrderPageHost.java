/*
 * Implemented by whatever can hand out its current OrderPage through one getter.
 */
package com.zenberel.delivery.ui.orders;

import com.zenberel.delivery.ui.taking.home.OrderPage;

public interface OrderPageHost {
    OrderPage getOrderPage();
}
