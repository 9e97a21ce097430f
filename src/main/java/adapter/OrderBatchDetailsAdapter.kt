/*
 * Shows a batch's details with two delegates that share one row layout. BatchDetailsRow items fill
 * a title and a value. SpaceViewItem items hide both texts and size the row to item.dp in height,
 * filled with the divider colour or left transparent. Each delegate is created with one of the two
 * item types.
 */
package adapter

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import com.zenberel.delivery.databinding.OrderBatchDetailsRowBinding
import com.zenberel.delivery.ui.order_batch.items.BatchDetailsRow
import com.zenberel.delivery.ui.order_batch.items.address.AddressViewItem
import com.zenberel.delivery.ui.order_batch.items.space.SpaceViewItem
import ru.mibetec.base.ui.adapter.BaseDelegationAdapter
import ru.mibetec.base.utils.dpToPxInt
import ru.mibetec.base.utils.setTextOrHide

/**
 * The rows of a batch's details: text rows, and blank or dividing space between them. A tap on an
 * order's address that may be opened reports the address id to [onAddressClick].
 */
class OrderBatchDetailsAdapter(onAddressClick: (String) -> Unit) : BaseDelegationAdapter(
    adapterDelegateViewBinding<BatchDetailsRow, Any, OrderBatchDetailsRowBinding>(
        { inflater, parent -> OrderBatchDetailsRowBinding.inflate(inflater, parent, false) }
    ) {
        // Set once per view holder. Reading item at tap time gives the row bound at that moment,
        // and only addresses with canNavigate are reported.
        binding.root.setOnClickListener {
            (item as? AddressViewItem)?.takeIf { it.canNavigate }?.let { onAddressClick(it.address.id) }
        }
        bind {
            binding.rowTitle.text = item.title
            binding.rowValue.setTextOrHide(item.value)
        }
    },
    adapterDelegateViewBinding<SpaceViewItem, Any, OrderBatchDetailsRowBinding>(
        { inflater, parent -> OrderBatchDetailsRowBinding.inflate(inflater, parent, false) }
    ) {
        bind {
            binding.rowTitle.visibility = View.GONE
            binding.rowValue.visibility = View.GONE
            // Reassigning layoutParams, not just editing them in place, makes the row lay itself
            // out again at the new height.
            binding.root.layoutParams = binding.root.layoutParams.apply { height = binding.root.dpToPxInt(item.dp) }
            binding.root.setBackgroundColor(if (item.style == SpaceViewItem.Style.HORIZONTAL_DIVIDER) DIVIDER else Color.TRANSPARENT)
        }
    },
) {
    private companion object {
        /**
         * Light grey colour for HORIZONTAL_DIVIDER spaces, built once for all rows.
         */
        val DIVIDER = Color.rgb(0xDD, 0xDD, 0xDD)
    }
}
