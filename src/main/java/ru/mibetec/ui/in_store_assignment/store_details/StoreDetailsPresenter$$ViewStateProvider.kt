/*
 * Supplies Moxy with a new StoreDetailsViewState each time a view state is requested for
 * StoreDetailsPresenter.
 */
package ru.mibetec.ui.in_store_assignment.store_details

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

open class `StoreDetailsPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> = StoreDetailsViewState()

}
