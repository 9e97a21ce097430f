/*
 * Runs the select-country flow and acts as the coordinator of its screens, handing itself to each
 * screen it opens so their clicks come back here.
 */
package com.zenberel.delivery.ui.country.select_country_flow

import com.github.terrakok.cicerone.Router
import gn.CountryCoordinator
import gn.CountryRootCoordinator
import locale.CountryCallbacks
import ru.mibetec.base.model.country.Country
import ru.mibetec.base.ui.base.BaseMoxyFlowPresenter

/**
 * The select-country flow: opens the country list in its container; the country picked there is
 * reported to the hosting flow's [callbacks].
 */
class SelectCountryFlowPresenter(
    innerRouter: Router,
    private val navigator: SelectCountryNavigator,
    private val callbacks: CountryCallbacks,
) : BaseMoxyFlowPresenter<SelectCountryFlowView>(innerRouter),
    CountryCoordinator,
    CountryRootCoordinator {

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // replaceScreen makes the list the first screen instead of stacking it, so there is no
        // empty entry to go back to.
        router.replaceScreen(navigator.createCountryListScreen(this))
    }

    override fun onCountryClicked(country: Country) {
        callbacks.onCountrySelected(country)
    }

    override fun onSelectCountryClicked() {
        // This pushes another country list above the current screen.
        router.navigateTo(navigator.createCountryListScreen(this))
    }
}
