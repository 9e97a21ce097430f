/*
 * Builds RecyclerView rows in code for the time-slot screens, through the AdapterDelegates
 * library. The returned delegate claims every item of class T in a mixed AdapterItem list and
 * creates a padded vertical row of two text views. On each bind it fills those views from the
 * title and subtitle lambdas and sets or clears the click listener. The function is inline with a
 * reified T so that isForViewType can test the concrete class at run time.
 */
package com.zenberel.delivery.ui.timeslots

import android.graphics.Color
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import ru.mibetec.base.ui.adapter.AdapterItem
import ru.mibetec.base.utils.dpToPxInt

/**
 * Draws the items of class [T] as a row of the time-slot screens: [title] over a grey [subtitle]
 * (left out when null or empty); [onClick], when given, gets the tapped item.
 */
inline fun <reified T : AdapterItem> timeslotRowDelegate(
    crossinline title: (T) -> CharSequence,
    crossinline subtitle: (T) -> CharSequence? = { null },
    noinline onClick: ((T) -> Unit)? = null,
): AdapterDelegate<List<AdapterItem>> = object : AbsListItemAdapterDelegate<T, AdapterItem, RecyclerView.ViewHolder>() {
    override fun isForViewType(item: AdapterItem, items: List<AdapterItem>, position: Int) = item is T

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val padding = parent.dpToPxInt(16)
        val row = LinearLayout(parent.context).apply {
            orientation = LinearLayout.VERTICAL
            // Gives 16 dp on the sides and 8 dp above and below, since padding / 2 halves the 16
            // dp value.
            setPadding(padding, padding / 2, padding, padding / 2)
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            addView(TextView(parent.context).apply { textSize = 16f; setTextColor(Color.BLACK) })
            addView(TextView(parent.context).apply { textSize = 14f; setTextColor(Color.DKGRAY) })
        }
        return object : RecyclerView.ViewHolder(row) {}
    }

    override fun onBindViewHolder(item: T, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
        // Children are read by index, in the order onCreateViewHolder added them: 0 is the title
        // and 1 the subtitle.
        val row = holder.itemView as LinearLayout
        (row.getChildAt(0) as TextView).text = title(item)
        val second = subtitle(item)
        (row.getChildAt(1) as TextView).apply {
            text = second
            visibility = if (second.isNullOrEmpty()) android.view.View.GONE else android.view.View.VISIBLE
        }
        // Rows are reused for other items, so the listener is cleared when onClick is null;
        // otherwise a row would keep the listener of an item bound to it earlier.
        if (onClick != null) row.setOnClickListener { onClick(item) } else row.setOnClickListener(null)
        row.isClickable = onClick != null
    }
}
