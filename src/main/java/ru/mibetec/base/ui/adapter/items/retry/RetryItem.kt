/*
 * Defines the row shown when loading failed, together with its delegate for lists of AdapterItem.
 * The delegate builds a vertical column in code: a centred message above a button labelled with
 * the retry string. The button's listener is fixed when the holder is created, so every RetryItem
 * row calls the same onRetry, whatever item it is bound to. Binding only sets the message text and
 * hides it when there is none.
 */
package ru.mibetec.base.ui.adapter.items.retry

import android.view.Gravity
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.zenberel.delivery.R
import ru.mibetec.base.ui.adapter.AdapterItem

/** The row shown when loading failed: [message] (if any) and a retry button. */
data class RetryItem(val message: String? = null) : AdapterItem

/** Draws [RetryItem]s; the button calls [onRetry]. */
fun retryAdapterDelegate(onRetry: () -> Unit): AdapterDelegate<List<AdapterItem>> =
    object : AbsListItemAdapterDelegate<RetryItem, AdapterItem, RecyclerView.ViewHolder>() {
        override fun isForViewType(item: AdapterItem, items: List<AdapterItem>, position: Int) = item is RetryItem

        override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
            val padding = (16 * parent.resources.displayMetrics.density).toInt()
            val row = LinearLayout(parent.context).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER_HORIZONTAL
                setPadding(padding, padding, padding, padding)
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                // Added first, so it is child 0. onBindViewHolder reads it back by that index, so
                // the order of the addView calls matters.
                addView(TextView(parent.context).apply { gravity = Gravity.CENTER })
                addView(Button(parent.context).apply {
                    setText(R.string.retry)
                    // Bound once per holder and never reset by binding.
                    setOnClickListener { onRetry() }
                })
            }
            return object : RecyclerView.ViewHolder(row) {}
        }

        override fun onBindViewHolder(item: RetryItem, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
            val text = (holder.itemView as LinearLayout).getChildAt(0) as TextView
            text.text = item.message
            // A null or empty message hides the text and leaves only the button. A message of
            // spaces alone is still shown.
            text.visibility = if (item.message.isNullOrEmpty()) android.view.View.GONE else android.view.View.VISIBLE
        }
    }
