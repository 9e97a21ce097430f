/*
 * Turns downward scrolling near the end of a linear list into one onLoadMore call per item count,
 * which is remembered in askedAtCount. This listener never calls onLoadComplete.
 */
package com.zenberel.utils

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** Told when a list scrolled near its end ([onLoadMore]). */
interface EndlessScrollCallback {
    fun onLoadMore()
    fun onLoadComplete()
}

/**
 * Asks [callback] for more when the list is scrolled down to within [threshold] items of its end,
 * once per size of the list: it asks again only after the list has grown.
 */
class EndlessScrollListener(
    private val layoutManager: LinearLayoutManager,
    private val callback: EndlessScrollCallback,
    private val threshold: Int = 5,
) : RecyclerView.OnScrollListener() {

    /**
     * Starts at -1, a count no list has, so the first eligible scroll always asks.
     */
    private var askedAtCount = -1

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // Upward scrolls and the (0, 0) calls that follow a layout are ignored. A list too short
        // to scroll therefore never asks.
        if (dy <= 0) return
        val count = layoutManager.itemCount
        // It asks again whenever the count differs from the one it last asked at. For example, 20
        // items with threshold 5 ask once the last visible position reaches 14, and ask again only
        // at another count, such as 40 at position 34.
        if (count != askedAtCount && layoutManager.findLastVisibleItemPosition() >= count - 1 - threshold) {
            askedAtCount = count
            callback.onLoadMore()
        }
    }
}
