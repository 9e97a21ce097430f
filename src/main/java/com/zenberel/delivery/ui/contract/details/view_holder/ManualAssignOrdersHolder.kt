/*
 * Builds an adapter delegate for the manual-assign card that shows the item's count and calls the
 * callback when the assign button is tapped.
 */
package com.zenberel.delivery.ui.contract.details.view_holder

import com.zenberel.delivery.databinding.ManualAssignOrdersBinding
import ru.mibetec.base.utils.setVisibleOrInvisible
import contractitems.ManualAssignOrdersItem
import ru.mibetec.base.ui.adapter.newAdapterDelegate

fun manualAssignOrderAdapterDelegate(callback: () -> Unit) =
    newAdapterDelegate<ManualAssignOrdersItem, Any, ManualAssignOrdersBinding>(ManualAssignOrdersBinding::inflate) {
        bind {
            binding.run {
                counter.text = item.count().toString()
                // The counter is shown only for a positive count, so 3 shows "3" while 0 passes
                // false.
                counter.setVisibleOrInvisible(item.count() > 0)

                assignButton.setOnClickListener {
                    callback()
                }
            }
        }
    }
