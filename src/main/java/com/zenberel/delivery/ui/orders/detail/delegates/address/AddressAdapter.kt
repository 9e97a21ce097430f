/*
 * Combines six row delegates into one adapter for the address section of an order's details.
 */
package com.zenberel.delivery.ui.orders.detail.delegates.address

import com.zenberel.delivery.ui.orders.detail.OrderActionListener
import ru.mibetec.base.ui.adapter.BaseDelegationAdapter

/**
 * The phone-number listener is passed only to the client-contact delegate.
 */
class AddressAdapter(phoneNumberClickListener: OrderActionListener) :
    BaseDelegationAdapter (
        createAddressContactAdapterDelegate(),
        addressNotesAdapterDelegate(),
        clientContactAdapterDelegate(phoneNumberClickListener),
        iconTextAdapterDelegate(),
        meetingAdapterDelegate(),
        noticeAdapterDelegate()
)
