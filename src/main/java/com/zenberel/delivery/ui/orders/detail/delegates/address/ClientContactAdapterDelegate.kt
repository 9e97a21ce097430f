package com.zenberel.delivery.ui.orders.detail.delegates.address

import com.zenberel.delivery.databinding.ClientContactItemBinding
import com.zenberel.delivery.ui.orders.detail.OrderActionListener
import sh.ContactItem
import vc.AdapterDelegate
import wc.adapterDelegateViewBinding

/**
 * Displays a client contact; a click on it is passed to [phoneNumberClickListener]
 */
fun clientContactAdapterDelegate(phoneNumberClickListener: OrderActionListener): AdapterDelegate<List<Any>> {
    return adapterDelegateViewBinding<ContactItem, Any, ClientContactItemBinding>(
        viewBinding = { layoutInflater, root -> ClientContactItemBinding.inflate(layoutInflater, root, false) },
        on = { item, _, _ -> item is ContactItem }
    ) {
        // Set once per view holder, not in bind; the lambda reads item when clicked, so it acts on
        // the currently bound contact.
        binding.root.setOnClickListener {
            // Clicks are forwarded even when isEnabled is false; the listener receives the flag
            // and decides.
            phoneNumberClickListener.onOrderAction(item.contact.actionType, item.contact.orderId, item.contact.params, item.isEnabled)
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
