/*
 * Holds the selected page and tells the view to show all pages with it selected, first on attach
 * and then on each change. A repeated selection is ignored, including the one the fragment's own
 * tab.select() sends back.
 */
package com.zenberel.delivery.ui.taking.home

import ru.mibetec.base.ui.base.BaseMoxyPresenter

/**
 * The orders' pages: the available orders, the available batches, the active and the completed
 * orders, opened at [initialPage].
 */
class OrdersPresenter(initialPage: OrderPage) : BaseMoxyPresenter<OrdersView>() {

    private var selected = initialPage

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.showPages(OrderPage.values().toList(), selected)
    }

    fun onPageSelected(page: OrderPage) {
        if (page == selected) return
        selected = page
        viewState.showPages(OrderPage.values().toList(), page)
    }

}
