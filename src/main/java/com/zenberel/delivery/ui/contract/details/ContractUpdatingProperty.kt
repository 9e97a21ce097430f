/*
 * Delegate for a Boolean flag whose every assignment goes straight to the view's progress
 * indicator: setting true shows progress and setting false hides it.
 */
package com.zenberel.delivery.ui.contract.details

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class ContractUpdatingProperty(initialValue: Boolean, presenter: RouteDetailsPresenter) :
    ObservableProperty<Boolean>(initialValue) {
    val presenter: RouteDetailsPresenter = presenter

    protected override fun afterChange(property: KProperty<*>, oldValue: Boolean, newValue: Boolean) {
        presenter.getViewState().showProgressView(newValue)
    }
}
