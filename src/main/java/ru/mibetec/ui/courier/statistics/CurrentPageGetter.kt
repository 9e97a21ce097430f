/*
 * Function object that returns the pager's current page index, read from PagerState on every call
 * instead of once.
 */
package ru.mibetec.ui.courier.statistics

import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.PagerState

@OptIn(ExperimentalPagerApi::class)
private class CurrentPageGetter(private val pagerState: PagerState) : () -> Int {
    override fun invoke(): Int {
        return pagerState.currentPage
    }
}
