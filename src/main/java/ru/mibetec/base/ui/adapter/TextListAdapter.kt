/*
 * Shows a list of items as single lines of text in the text_list_item layout. setItems replaces
 * the whole list and redraws every row. A tap on a row hands back the item that row was last bound
 * to.
 */
package ru.mibetec.base.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenberel.delivery.databinding.TextListItemBinding

/** A list of [T], each shown as one line of text ([text]); a tap hands the item to [onClick]. */
open class TextListAdapter<T>(
    private val text: (T) -> CharSequence,
    private val onClick: (T) -> Unit,
) : RecyclerView.Adapter<TextListAdapter.Holder>() {

    private var items: List<T> = emptyList()

    class Holder(val binding: TextListItemBinding) : RecyclerView.ViewHolder(binding.root)

    fun setItems(items: List<T>) {
        this.items = items
        // There is no diffing, so every row is rebound, even for an equal list.
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(TextListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.binding.text.text = text(item)
        // The listener is set again on every bind, so a recycled row reports its current item and
        // not one it showed before.
        holder.itemView.setOnClickListener { onClick(item) }
    }
}
