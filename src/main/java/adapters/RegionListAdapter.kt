/*
 * Shows regions using the platform's single-choice row, whose root view is a CheckedTextView,
 * which is why the holder can take it by cast. The check marks come only from each item's selected
 * flag. The adapter keeps no selection of its own, so a tap reports the item and the marks change
 * only when setItems brings new items.
 */
package adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckedTextView
import androidx.recyclerview.widget.RecyclerView
import com.zenberel.delivery.ui.authorization.registration_v2.steps.region.items.region.RegionViewItem

/** The region step's list: one checkable row a region; a tap goes to [onClick]. */
class RegionListAdapter(private val onClick: (RegionViewItem) -> Unit) : RecyclerView.Adapter<RegionListAdapter.Holder>() {

    class Holder(val view: CheckedTextView) : RecyclerView.ViewHolder(view)

    private var items: List<RegionViewItem> = emptyList()

    fun setItems(items: List<RegionViewItem>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder = Holder(
        LayoutInflater.from(parent.context)
            .inflate(android.R.layout.simple_list_item_single_choice, parent, false) as CheckedTextView
    )

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.view.text = item.name
        holder.view.isChecked = item.selected
        // Set on every bind, so the listener holds the item now shown at this position, not the
        // one from an earlier bind.
        holder.view.setOnClickListener { onClick(item) }
    }

    override fun getItemCount(): Int = items.size
}
