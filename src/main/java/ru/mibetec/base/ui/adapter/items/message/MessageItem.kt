/*
 * Defines a text-only row and the delegate that draws it in any delegation adapter. The view is
 * built in code rather than from a layout: a full-width TextView with centred text and 16 dp
 * padding. Binding fills it with the item's message.
 */
package ru.mibetec.base.ui.adapter.items.message

import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import ru.mibetec.base.ui.adapter.AdapterItem

/** A row that shows only [message], such as the note of an empty list. */
data class MessageItem(val message: String) : AdapterItem

/** Draws [MessageItem]s as centred text, in a list of any items [T]. */
fun <T> messageAdapterDelegate(): AdapterDelegate<List<T>> =
    object : AdapterDelegate<List<T>>() {
        // This is the only test of which rows the delegate takes, so the cast in onBindViewHolder
        // always holds.
        override fun isForViewType(items: List<T>, position: Int) = items[position] is MessageItem

        override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
            // Converts 16 dp to pixels. At density 2.0 this is 32 px; toInt truncates, so at 1.33
            // it is 21 px.
            val padding = (16 * parent.resources.displayMetrics.density).toInt()
            val text = TextView(parent.context).apply {
                gravity = Gravity.CENTER
                setPadding(padding, padding, padding, padding)
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            // The TextView is the holder's itemView, and binding casts it back from there.
            return object : RecyclerView.ViewHolder(text) {}
        }

        override fun onBindViewHolder(items: List<T>, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
            (holder.itemView as TextView).text = (items[position] as MessageItem).message
        }
    }
