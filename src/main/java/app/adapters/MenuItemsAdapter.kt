/*
 * Binds a list of NotificationMenuItem to the platform's two-line list row, with the title in
 * text1 and the text in text2. setItems swaps the whole list and redraws every row.
 */
package app.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenberel.delivery.ui.notification_settings.items.menu.NotificationMenuItem

/** The rows of a settings menu, each its title over its text; a tap reports the row's item. */
class MenuItemsAdapter(
    private val onItemClicked: (NotificationMenuItem) -> Unit,
) : RecyclerView.Adapter<MenuItemsAdapter.Holder>() {

    private var items: List<NotificationMenuItem> = emptyList()

    /**
     * notifyDataSetChanged redraws every row, since no diff is made; like any RecyclerView update,
     * call it on the main thread.
     */
    fun setItems(items: List<NotificationMenuItem>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(
        LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_2, parent, false)
    )

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.title.text = item.title
        holder.text.text = item.text
        // The listener captures this row's item, so a rebound row reports its new item.
        holder.itemView.setOnClickListener { onItemClicked(item) }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(android.R.id.text1)
        val text: TextView = view.findViewById(android.R.id.text2)
    }
}
