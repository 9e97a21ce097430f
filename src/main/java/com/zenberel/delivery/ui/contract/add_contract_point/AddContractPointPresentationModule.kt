/*
 * Builds AddContractPointPresenter for a given AddContractPointFragment from that fragment's
 * address and location and from injected providers and strings. The coordinator comes from the
 * nearest ancestor fragment whose presenter or view model implements AddContractPointCoordinator.
 * If no ancestor qualifies, construction fails with IllegalStateException, so the fragment must be
 * nested under such a parent before its presenter is made.
 */
package com.zenberel.delivery.ui.contract.add_contract_point

import androidx.fragment.app.Fragment
import ru.mibetec.base.di.BaseDiModule
import ru.mibetec.base.logging.Log
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.base.BaseMoxyDialogFlowFragment
import ru.mibetec.base.ui.base.BaseMoxyFragment
import ru.mibetec.base.ui.base.BaseMvvmFragment
import ru.mibetec.base.utils.GeoLocation
import ru.mibetec.model.add_contract_point.AddContractPointProvider
import ru.mibetec.model.geocoder.GeocoderProvider
import ru.mibetec.model.location.LocationTrackingProvider
import gn.AddContractPointCoordinator

class AddContractPointPresentationModule : BaseDiModule() {

    fun addContractPointPresenter(
        fragment: AddContractPointFragment,
        addContractPointProvider: AddContractPointProvider,
        geocoderProvider: GeocoderProvider,
        strings: StringResources,
        locationTrackingProvider: LocationTrackingProvider,
    ): AddContractPointPresenter {
        // Reading these runs the fragment's lazy argument parsing, so the fragment must have been
        // made with its create factory.
        val address: String = fragment.address
        val addressLocation: GeoLocation? = fragment.addressLocation

        // Walks up the parent fragments until one exposes an AddContractPointCoordinator
        fun findCoordinator(): AddContractPointCoordinator {
            var parentFragment = fragment.parentFragment
            // The message lambda names only the direct parent, or "undefined" when there is none.
            Log.d("FindCoordinator") { parentFragment?.javaClass?.name ?: "undefined" }
            while (parentFragment != null) {
                // If the parent is a BaseMoxyFragment whose presenter is not a coordinator, the
                // dialog-flow presenter is not tried, because the elvis stops at the first
                // non-null presenter; only then is the MVVM view model checked.
                val coordinator =
                    ((parentFragment as? BaseMoxyFragment<*>)?.presenter
                        ?: (parentFragment as? BaseMoxyDialogFlowFragment<*>)?.presenter) as? AddContractPointCoordinator
                        ?: (parentFragment as? BaseMvvmFragment<*, *>)?.viewModel as? AddContractPointCoordinator
                if (coordinator != null) {
                    return coordinator
                }
                // Moves one level up; the loop ends when a fragment has no parent.
                parentFragment = (parentFragment as Fragment).parentFragment
            }
            // Also reached at once when the fragment has no parent at all.
            throw IllegalStateException("Fragment ${fragment.javaClass.simpleName} has no parent coordinator")
        }

        // The lookup runs once, at presenter creation, so the coordinator is fixed for the
        // presenter's lifetime.
        val coordinator = findCoordinator()

        return AddContractPointPresenter(
            addContractPointProvider,
            geocoderProvider,
            locationTrackingProvider,
            address,
            addressLocation,
            coordinator,
            strings
        )
    }
}
