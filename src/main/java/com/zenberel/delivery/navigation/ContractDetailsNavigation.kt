/*
 * Implements the contract-details router by returning one Cicerone screen per destination. The
 * contact page is a web-view activity whose intent is built lazily from the launch context. The
 * point-adding flow is a FragmentScreen whose fragment is created only when the screen is shown.
 * The onboarding, store, tariff and help destinations are screen classes constructed directly from
 * the argument they receive.
 */
package com.zenberel.delivery.navigation

import com.zenberel.delivery.model.onboarding.local.Onboarding
import com.zenberel.delivery.ui.contract.add_contract_point.AddContractPointFlowFragment
import com.zenberel.delivery.ui.contract.details.ContractDetailsRouter
import com.zenberel.delivery.ui.contract.manualassign.ManualAssignFragmentFactory
import com.zenberel.delivery.ui.onboarding.OnboardingScreen
import com.zenberel.delivery.ui.timeslots.details.fulltariffdetails.FullTariffDetails
import com.zenberel.delivery.ui.timeslots.details.fulltariffdetails.FullTariffDetailsScreen
import com.zenberel.delivery.ui.web_view.WebViewActivity
import com.github.terrakok.cicerone.androidx.ActivityScreen
import com.github.terrakok.cicerone.androidx.FragmentScreen
import ru.mibetec.model.in_store_assignment.local.InStoreAssignment
import ru.mibetec.ui.in_store_assignment.acquire_order.AcquireOrderScreen
import ru.mibetec.ui.in_store_assignment.store_details.StoreDetailsScreen

class ContractDetailsNavigation : ContractDetailsRouter {
    override fun openOnboarding(onboarding: Onboarding): OnboardingScreen =
        OnboardingScreen(onboarding)

    override fun openContactDialog(url: String, title: String, errorMessage: String): ActivityScreen =
        ActivityScreen {
            WebViewActivity.createIntent(
                it,
                url,
                title,
                errorMessage
            )
        }

    /** Adding a point starts its own flow (address, then the point's photo) in place of the route. */
    override fun openTimeSlots(): FragmentScreen = FragmentScreen(clearContainer = true) { AddContractPointFlowFragment.create() }

    /**
     * openStoreMap is backed by StoreDetailsScreen and openStoreDetails by AcquireOrderScreen, and
     * both take the same store.
     */
    override fun openStoreMap(store: InStoreAssignment.Store): FragmentScreen =
        StoreDetailsScreen(store)

    override fun openStoreDetails(store: InStoreAssignment.Store): AcquireOrderScreen =
        AcquireOrderScreen(store)

    /**
     * Takes no argument and returns a new manual-assign fragment factory on each call.
     */
    override fun openHelp(): ManualAssignFragmentFactory = ManualAssignFragmentFactory()

    override fun openFullTariffDetails(details: FullTariffDetails): FullTariffDetailsScreen =
        FullTariffDetailsScreen(details)
}
