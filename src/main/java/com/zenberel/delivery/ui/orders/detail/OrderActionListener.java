package com.zenberel.delivery.ui.orders.detail;

import java.util.List;

import ru.mibetec.base.model.phone.PhoneNumber;

/**
 * Told when the courier taps a contact: the order, its point (null for the order's own contact),
 * the numbers to reach it by and whether they must be masked first.
 */
public interface OrderActionListener {
    void onClick(String orderId, String pointId, List<PhoneNumber> numbers, boolean needsMasking);
}
