/*
 * Feeds ViewPager2 the route tab's pages, each fragment built by createPage. Ids come from the
 * enum ordinals, so a page keeps its fragment when the list changes.
 */
package com.zenberel.delivery.ui.contract.home

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

/** The route tab's pages, each made by [createPage] when first shown. */
class RouteHomePagesAdapter(
    fragment: Fragment,
    private val createPage: (RouteHomePage) -> Fragment,
) : FragmentStateAdapter(fragment) {

    private var pages: List<RouteHomePage> = emptyList()

    fun setPages(pages: List<RouteHomePage>) {
        this.pages = pages
        // A full refresh, because the adapter keeps no diff of the old list.
        notifyDataSetChanged()
    }

    fun pageAt(position: Int): RouteHomePage = pages[position]

    override fun getItemCount(): Int = pages.size

    /**
     * For example, COMPLETED_ORDERS has id 2 wherever it sits in the list. containsItem relies on
     * the same mapping.
     */
    override fun getItemId(position: Int): Long = pages[position].ordinal.toLong()

    override fun containsItem(itemId: Long): Boolean = pages.any { it.ordinal.toLong() == itemId }

    override fun createFragment(position: Int): Fragment = createPage(pages[position])
}
