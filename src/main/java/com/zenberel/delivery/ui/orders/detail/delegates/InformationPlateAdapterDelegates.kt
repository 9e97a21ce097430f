/*
 * Builds an adapter delegate that inflates InformationPlateBinding and shows the text of each
 * HintItem.
 */
package com.zenberel.delivery.ui.orders.detail.delegates

import com.zenberel.delivery.databinding.InformationPlateBinding
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import detailitems.HintItem

fun informationPlateAdapterDelegates() =
        adapterDelegateViewBinding<HintItem, Any, InformationPlateBinding>(
                { layoutInflater, parent ->
                    InformationPlateBinding.inflate(layoutInflater, parent, false)
                }
        ) {
            // Runs on every bind, so a recycled plate shows the current item's text.
            bind {
                binding.informationText.let { view ->
                    view.text = item.text
                }
            }
        }
