/*
 * Delegate for a Boolean flag that, after every assignment, redraws the presenter's contract
 * details if a contract is loaded, so the in-store arrival state reaches the screen.
 */
package com.zenberel.delivery.ui.contract.details

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class ArrivingAtStoreProperty(initialValue: Boolean, presenter: RouteDetailsPresenter) :
    ObservableProperty<Boolean>(initialValue) {
    val presenter: RouteDetailsPresenter = presenter

    protected override fun afterChange(property: KProperty<*>, oldValue: Boolean, newValue: Boolean) {
        val contract = presenter.getCurrentContract()
        if (contract != null) {
            presenter.showContractDetails(contract)
        }
    }
}
