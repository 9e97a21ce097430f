/*
 * Binds a cancellation list item to a button whose label is the item's targets text and whose
 * click reports the item's contract id through the supplied callback.
 */
package com.zenberel.delivery.ui.contract.details.view_holder

import com.zenberel.delivery.databinding.CancellationBinding
import contractitems.DeductionsItem as CancellationItem
import contracts.ContractId
import ru.mibetec.base.ui.adapter.newAdapterDelegate

fun cancellationAdapterDelegate(onCancelContractClick: (ContractId) -> Unit) =
    newAdapterDelegate<CancellationItem, CancellationBinding>(
        viewBinding = { inflater, root ->
            CancellationBinding.inflate(inflater, root, false)
        },
        block = {
            bind {
                binding.button.text = item.targets
                binding.button.setOnClickListener {
                    // An item without a contract id leaves the button doing nothing when clicked,
                    // instead of calling back.
                    item.contractId?.let { contractId ->
                        onCancelContractClick(contractId)
                    }
                }
            }
        }
    )
