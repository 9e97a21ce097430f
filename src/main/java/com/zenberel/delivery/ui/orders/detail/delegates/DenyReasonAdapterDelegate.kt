/*
 * Builds the adapter delegate that shows a DenyReason by copying its text into the binding's text
 * view on each bind.
 */
package com.zenberel.delivery.ui.orders.detail.delegates

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.zenberel.delivery.databinding.DenyReasonItemBinding
import detailitems.DenyReason

fun denyReasonAdapterDelegate(): AdapterDelegate<List<Any>> = newAdapterDelegate<DenyReason, DenyReasonItemBinding>(DenyReasonItemBinding::inflate) {
    bind {
        binding.textView.text = item.text
    }
}
