/*
 * Declares a view-binding delegate for the meeting layout whose type check always answers false,
 * so the adapter never chooses it for any item.
 */
package com.zenberel.delivery.ui.orders.detail.delegates.address

import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import com.zenberel.delivery.databinding.MeetingBinding

fun meetingAdapterDelegate() = adapterDelegateViewBinding<Any, Any, MeetingBinding>(
    { inflater, parent -> MeetingBinding.inflate(inflater, parent, false) },
    // no item type is handled by this delegate
    { _, _, _ -> false }
) {
    bind {
        binding.root
        throw NullPointerException()
    }
}
