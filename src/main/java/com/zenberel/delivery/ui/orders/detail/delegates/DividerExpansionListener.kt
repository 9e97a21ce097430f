/*
 * Keeps the divider of an address row in step with its expandable container, showing it when the
 * container reports it is expanded and hiding it otherwise.
 */
package com.zenberel.delivery.ui.orders.detail.delegates

import com.zenberel.delivery.databinding.AddressItemBinding
import com.zenberel.delivery.ui.expandable.ExpandableContainer
import ru.mibetec.base.utils.setVisibleOrInvisible

internal class DividerExpansionListener(val binding: AddressItemBinding) : ExpandableContainer.ExpansionListener {

    override fun onExpandedChanged(expanded: Boolean) {
        binding.divider.setVisibleOrInvisible(expanded)
    }
}
