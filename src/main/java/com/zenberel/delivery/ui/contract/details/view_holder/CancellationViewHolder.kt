package com.zenberel.delivery.ui.contract.details.view_holder

import com.zenberel.delivery.databinding.CancellationBinding
import items.CancellationItem
import contract.ContractId

fun cancellationAdapterDelegate(onCancelContractClick: (ContractId) -> Unit) =
    newAdapterDelegate<CancellationItem, CancellationBinding>(
        viewBinding = { inflater, root ->
            CancellationBinding.inflate(inflater, root, false)
        },
        block = {
            bind {
                binding.button.text = item.buttonText
                // With a null contractId the button stays visible, but tapping it does nothing.
                binding.button.setOnClickListener {
                    item.contractId?.let { contractId ->
                        onCancelContractClick(contractId)
                    }
                }
            }
        }
    )
