/*
 * Delegate that holds the latest contract event. Each assignment of a ContractLoaded event renders
 * its contract and starts the onboarding preload, and any other event is only stored.
 * ObservableProperty runs afterChange on every set, even when the value is unchanged.
 */
package com.zenberel.delivery.ui.contract.details

import com.zenberel.delivery.model.contract.ContractEvent as ContractResult
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class LastContractResultProperty(initialValue: ContractResult, presenter: RouteDetailsPresenter) :
    ObservableProperty<ContractResult>(initialValue) {
    val presenter: RouteDetailsPresenter = presenter

    protected override fun afterChange(property: KProperty<*>, oldValue: ContractResult, newValue: ContractResult) {
        if (newValue is ContractResult.ContractLoaded) {
            val contract = newValue.contract
            presenter.showContractDetails(contract)
            presenter.preloadOnboarding(contract)
        }
    }
}
