/*
 * Builds the adapter delegate for the check-in type list, where every item is a CheckInType.
 */
package com.zenberel.delivery.ui.order_checkin.type_selection.view_holder

import checkin.CheckInType
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import com.zenberel.delivery.databinding.CheckInTypeItemBinding

/** A check-in type as a row with its icon and title; a tap hands it to [onClick]. */
fun checkinViewHolder(onClick: (CheckInType) -> Unit) =
    adapterDelegateViewBinding<CheckInType, CheckInType, CheckInTypeItemBinding>(
        { inflater, parent -> CheckInTypeItemBinding.inflate(inflater, parent, false) }
    ) {
        // Set once per holder, but it reads item when tapped, so a recycled row reports the type
        // bound to it at that moment.
        binding.root.setOnClickListener { onClick(item) }
        bind {
            binding.titleView.text = item.title
            // icon is used as a drawable resource id.
            binding.iconView.setImageResource(item.icon)
        }
    }
