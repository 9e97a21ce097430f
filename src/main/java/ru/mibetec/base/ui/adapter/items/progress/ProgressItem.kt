/*
 * Defines the single loading row of a list of AdapterItems and its delegate.
 * AbsListItemAdapterDelegate does the type check and the cast: isForViewType accepts only
 * ProgressItem, and binding receives the item already typed. The view is built in code: a
 * full-width frame with 16 dp padding and a spinner centred inside it.
 */
package ru.mibetec.base.ui.adapter.items.progress

import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import ru.mibetec.base.ui.adapter.AdapterItem

/** The row shown while the list is loading. */
object ProgressItem : AdapterItem

/** Draws the [ProgressItem] as a centred spinner. */
fun progressAdapterDelegate(): AdapterDelegate<List<AdapterItem>> =
    object : AbsListItemAdapterDelegate<ProgressItem, AdapterItem, RecyclerView.ViewHolder>() {
        override fun isForViewType(item: AdapterItem, items: List<AdapterItem>, position: Int) = item is ProgressItem

        override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
            // Converts 16 dp to pixels, truncated by toInt, the same way as the message row.
            val padding = (16 * parent.resources.displayMetrics.density).toInt()
            val frame = FrameLayout(parent.context).apply {
                setPadding(padding, padding, padding, padding)
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                // WRAP_CONTENT keeps the spinner at its natural size, and the CENTER gravity
                // places it in the middle of the full-width frame.
                addView(
                    ProgressBar(parent.context),
                    FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER)
                )
            }
            return object : RecyclerView.ViewHolder(frame) {}
        }

        // Nothing to bind: the item carries no data, and the spinner animates by itself.
        override fun onBindViewHolder(item: ProgressItem, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) = Unit
    }
