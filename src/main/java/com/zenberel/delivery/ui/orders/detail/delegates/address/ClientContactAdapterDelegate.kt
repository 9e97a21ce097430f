/*
 * Builds a list delegate that claims only ContactViewItem entries of a mixed list and shows each
 * as a contact row. The click listener is attached once per created holder, while bind refreshes
 * the row's contact text, call-enabled flag, activated state and tag for each newly bound item.
 */
package com.zenberel.delivery.ui.orders.detail.delegates.address

import com.zenberel.delivery.databinding.ClientContactItemBinding
import com.zenberel.delivery.ui.orders.detail.OrderActionListener
import pointitems.ContactViewItem
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding

/**
 * Displays a client contact; a click on it is passed to [phoneNumberClickListener]
 */
fun clientContactAdapterDelegate(phoneNumberClickListener: OrderActionListener): AdapterDelegate<List<Any>> {
    return adapterDelegateViewBinding<ContactViewItem, Any, ClientContactItemBinding>(
        viewBinding = { layoutInflater, root -> ClientContactItemBinding.inflate(layoutInflater, root, false) },
        on = { item, _, _ -> item is ContactViewItem }
    ) {
        // item is read when the click happens, so a reused holder reports the contact bound to it
        // last, not the one present at creation.
        binding.root.setOnClickListener {
            phoneNumberClickListener.onClick(item.contact.orderId, item.contact.pointId, item.contact.phoneNumbers, item.isEnabled)
        }

        bind {
            binding.root.apply {
                bind(
                    title = item.contact.name,
                    phoneNumber = item.contact.phone,
                    isCallActionEnabled = item.isEnabled
                )
                isActivated = item.isActivated
                tag = item.tag
            }
        }
    }
}
