/*
 * Builds the list adapter for abandon-reason rows: the click callback goes to the row delegate,
 * and DiffUtil gets a callback that matches old and new items and checks whether their contents
 * changed.
 */
package app.abandon

import androidx.recyclerview.widget.DiffUtil
import com.zenberel.delivery.ui.order_batch.abandon.items.abandon_reason.AbandonReasonItem
import com.zenberel.delivery.ui.order_batch.abandon.items.abandon_reason.abandonReasonAdapterDelegate
import ru.mibetec.base.ui.adapter.AdapterItem
import ru.mibetec.base.ui.adapter.ListDelegationAdapter

class AbandonReasonDelegate(private val onAbandonReasonClicked: (reason: AbandonReasonItem) -> Unit) :
    ListDelegationAdapter<AdapterItem>(abandonReasonAdapterDelegate(onAbandonReasonClicked)) {
    override fun createDiffCallback() = AbandonReasonDiffCallback()

    class AbandonReasonDiffCallback : DiffUtil.ItemCallback<AdapterItem>() {

        override fun areContentsTheSame(oldItem: AdapterItem, newItem: AdapterItem): Boolean {
            return oldItem == newItem
        }

        override fun areItemsTheSame(oldItem: AdapterItem, newItem: AdapterItem): Boolean {
            // Items of different runtime classes never match, even if their fields are equal.
            return if (oldItem::class.java != newItem::class.java) {
                false
            } else {
                // Abandon reasons are matched by id, other items by equality
                if (oldItem is AbandonReasonItem && newItem is AbandonReasonItem) {
                    (oldItem.id() == newItem.id())
                } else {
                    // Other items count as the same only when fully equal, so any field change
                    // appears as a removal plus an insertion, not an update.
                    areContentsTheSame(oldItem, newItem)
                }
            }
        }

    }
}
