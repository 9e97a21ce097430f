/*
 * Keeps the adapter's item list and updates a RecyclerView from it, handing each row to the
 * delegates of AbsDelegationAdapter. A subclass may override createDiffCallback. Its result is
 * read once, on the first setItems call, and reused after that. setItems swaps in a copy of the
 * new list, then either diffs it against the old one or redraws every row.
 */
package ru.mibetec.base.ui.adapter

import androidx.recyclerview.widget.DiffUtil
import com.hannesdorfmann.adapterdelegates4.AbsDelegationAdapter
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate

/**
 * A RecyclerView adapter over a list of [T], each item drawn by the first of [delegates] that
 * takes it. With a [createDiffCallback], [setItems] updates only the rows that changed;
 * without one, the whole list is redrawn.
 */
open class ListDelegationAdapter<T : Any>(vararg delegates: AdapterDelegate<List<T>>) :
    AbsDelegationAdapter<List<T>>(*delegates) {

    init {
        // Starts empty rather than null, so the count is zero before any setItems.
        items = emptyList()
    }

    /** How old and new items are compared by [setItems]; null redraws the whole list. */
    open fun createDiffCallback(): DiffUtil.ItemCallback<T>? = null

    /**
     * Lazy, so the open method is first called from setItems and not while this constructor runs.
     * It is read only once, so a later change in what it returns has no effect.
     */
    private val diffCallback by lazy { createDiffCallback() }

    override fun getItemCount(): Int = items?.size ?: 0

    override fun setItems(items: List<T>?) {
        val old = this.items ?: emptyList()
        // A copy: later changes to the caller's list do not change the rows the adapter holds. A
        // null list becomes empty.
        val newItems = items.orEmpty().toList()
        val callback = diffCallback
        // Set before the updates are dispatched, because RecyclerView reads the new items when it
        // is notified.
        this.items = newItems
        if (callback == null) {
            notifyDataSetChanged()
            return
        }
        // For example, old [A, B] and new [A, C, B], with items compared by id, give a single
        // insertion at position 1.
        DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize() = old.size
            override fun getNewListSize() = newItems.size
            override fun areItemsTheSame(oldPosition: Int, newPosition: Int) =
                callback.areItemsTheSame(old[oldPosition], newItems[newPosition])
            override fun areContentsTheSame(oldPosition: Int, newPosition: Int) =
                callback.areContentsTheSame(old[oldPosition], newItems[newPosition])
        }).dispatchUpdatesTo(this)
    }
}
