/*
 * Binds a mixed list of InfoItem, ActionItem and MessageItem rows into one shared item layout,
 * showing or hiding its icon, message and action button by the row's type. setItems swaps in a new
 * list and rebinds everything. Each bind first undoes what an earlier row left on the recycled
 * holder.
 */
package com.zenberel.delivery.ui.waiting_page.banned.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenberel.delivery.databinding.BannedItemBinding
import items.ActionItem
import items.InfoItem
import items.MessageItem
import ru.mibetec.base.utils.setVisible

/** The rows of the banned page: the ban itself ([InfoItem]), the debt ([MessageItem]) and what to do ([ActionItem]). */
class BannedAdapter : RecyclerView.Adapter<BannedAdapter.Holder>() {

    /**
     * Elements are told apart only in onBindViewHolder. An element of any other type gets the
     * visibility settings but no text or image.
     */
    private var items: List<Any> = emptyList()

    fun setItems(items: List<Any>) {
        this.items = items
        // notifyDataSetChanged rebinds every row without diffing, so even an unchanged list
        // redraws all of it.
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(BannedItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) = with(holder.binding) {
        val item = items[position]
        // Holders are recycled, so the listener an earlier ActionItem left is dropped first.
        // Setting a listener, even a null one, makes a view clickable, so the next line turns that
        // off again.
        root.setOnClickListener(null)
        root.isClickable = false
        // Info rows show icon, title and message, and action rows show icon and title. Message
        // rows show the message, plus the button only when item.action is not null. The title view
        // itself is never hidden.
        icon.setVisible(item !is MessageItem)
        message.setVisible(item !is ActionItem)
        action.setVisible(item is MessageItem && item.action != null)
        when (item) {
            is InfoItem -> {
                icon.setImageResource(item.iconResId)
                title.text = item.headline
                message.text = item.message
            }
            is ActionItem -> {
                icon.setImageResource(item.iconResId)
                title.text = item.title
                root.setOnClickListener { item.action() }
            }
            is MessageItem -> {
                // Cleared because a recycled holder may still show another row's title.
                title.text = null
                message.text = item.text
                action.text = item.action?.title
                // Set on every message row. When action is null the button is hidden and the call
                // does nothing.
                action.setOnClickListener { item.action?.onClick?.invoke() }
            }
        }
    }

    class Holder(val binding: BannedItemBinding) : RecyclerView.ViewHolder(binding.root)
}
