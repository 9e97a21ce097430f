/*
 * Runs a two-step flow on an inner router. On first attach it makes an address-selection screen
 * the root. A selected address then pushes the add-contract-point screen, with this presenter
 * passed to the screen factory. The presenter acts as the listener for address selection and as
 * the coordinator for the point's result. The resultReceived flag links onResult to
 * onFinishRequested, and a failed result closes the flow by itself after three seconds.
 */
package com.zenberel.delivery.ui.contract.add_contract_point

import app.resources.ResourceIds
import schedulers.RxSchedulers
import gn.AddContractPointCoordinator
import gn.AddContractPointFlowListener
import io.reactivex.Completable
import java.util.concurrent.TimeUnit
import com.github.terrakok.cicerone.Router
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.base.BaseMoxyFlowPresenter
import ru.mibetec.base.utils.GeoLocation
import ru.mibetec.model.shared.AddressSelectionMode

class AddContractPointFlowPresenter(
    innerRouter: Router,
    private val screenFactoryContract: AddContractPointScreenFactory,
    private val strings: StringResources,
) :
    BaseMoxyFlowPresenter<AddContractPointFlowView>(innerRouter),
    AddContractPointFlowListener,
    AddContractPointCoordinator {

    /**
     * Set only by onResult and never cleared; until it is set, onFinishRequested does nothing.
     */
    private var resultReceived = false

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        // The selection screen opens in map mode with an empty starting address.
        val screen = screenFactoryContract.addressSelectionScreen(
            title = strings.getString(ResourceIds.addContractPointTitle),
            consentText = strings.getString(ResourceIds.addContractPointConsent),
            initialSelectionMode = AddressSelectionMode.MAP,
            initialAddress = "",
        )
        // newRootScreen clears the inner chain, so address selection sits at the bottom of the
        // flow.
        router.newRootScreen(screen)
    }

    override fun onResult(isContractPointAdded: Boolean) {
        resultReceived = true
        // A successful result does not close the flow here; the flow waits for onFinishRequested
        // or back navigation.
        if (!isContractPointAdded) {
            // Close the flow automatically after a short delay
            val disposable = Completable.timer(3, TimeUnit.SECONDS)
                .observeOn(RxSchedulers.mainThread())
                .subscribe {
                    // finishChain leaves the whole flow rather than popping only the top screen.
                    router.finishChain()
                }
            // The timer is kept with disposeOnDestroy rather than left unreferenced.
            disposeOnDestroy(disposable)
        }
    }

    override fun onFinishRequested() {
        if (resultReceived) {
            router.finishChain()
        }
    }

    override fun onAddressSelected(address: String, location: GeoLocation?) {
        viewState.hideKeyboard()
        // The keyboard is hidden first, in case it is still open from address entry.
        router.navigateTo(screenFactoryContract.addContractPointScreen(address, location, this))
    }

    override fun onAddressSelectionClosed() {
        // Cicerone's exit goes back one screen, or leaves the flow when it is already at the root.
        router.exit()
    }

    override fun onBackPressed() {
        router.exit()
    }

}
