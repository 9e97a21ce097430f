/*
 * Presenter for the auto-assign screen. It keeps a local toggle value, seeds it from the courier's
 * isSubscribed flag, and saves it through CourierProvider when the button is pressed. Observable
 * delegates push state to the view: non-null courier updates overwrite the toggle, toggle changes
 * call setToggleChecked, and the pending flag drives the button. A save is skipped when the toggle
 * already matches the stored courier. Success shows a message and leaves the screen, and failure
 * maps API error codes to a message.
 */
package com.zenberel.delivery.ui.taxi.autoassign

import kotlin.properties.Delegates
import com.github.terrakok.cicerone.Router
import app.resources.ResourceIds
import ru.mibetec.base.model.network.error.ApiErrorCode
import ru.mibetec.base.model.network.error.ApiException
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.base.BaseMoxyPresenter
import ru.mibetec.base.utils.applySchedulers
import ru.mibetec.model.courier.CourierProvider
import ru.mibetec.model.courier.local.models.CourierWithRelations

class TaxiAutoAssignPresenter(
    private val courierProvider: CourierProvider,
    private val router: Router,
    private val strings: StringResources
) : BaseMoxyPresenter<TaxiAutoAssignView>() {

    // region Data
    private var courierWithRelations by Delegates.observable(
        courierProvider.getCourier()
    ) { _, _, courier: CourierWithRelations? ->
        isToggleChecked = courier?.isSubscribed ?: isToggleChecked
    }

    /**
     * Only real changes are pushed, so a user tap reported through onToggleChanged is echoed back
     * once, and the fragment's listener detach keeps that echo from looping.
     */
    private var isToggleChecked: Boolean by Delegates.observable(
        courierProvider.getCourier()?.isSubscribed ?: false
    ) { _, oldValue, newValue ->
        if (newValue != oldValue) {
            viewState.setToggleChecked(newValue)
        }
    }

    private var isRequestPending: Boolean by Delegates.observable(false) { _, _, value ->
        viewState.setButtonEnabled(value)
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        viewState.setButtonEnabled(isRequestPending)

        with(strings) {
            viewState.showContent(
                title = getString(ResourceIds.taxiAutoAssignTitle),
                desc = getString(ResourceIds.taxiAutoAssignDescription),
                label = getString(ResourceIds.taxiAutoAssignToggleLabel),
                button = getString(ResourceIds.taxiAutoAssignButton),
            )
        }

        // The observer never fires for the initial value, so the first view receives it explicitly
        // here.
        viewState.setToggleChecked(isToggleChecked)
    }

    override fun onAttachView(view: TaxiAutoAssignView) {
        // Each emission replaces the cached courier, and a non-null one resets the toggle to the
        // stored value, discarding any unsaved choice by the user.
        courierProvider.observeCourier().applySchedulers().subscribe {
            courierWithRelations = it.get()
        }.disposeOnDestroy()
    }
    // endregion

    // region Logic
    fun onToggleChanged(isEnabled: Boolean) {
        isToggleChecked = isEnabled
    }

    fun onButtonPressed() {
        if (isRequestPending) return

        // Nothing to send when the toggle already matches the stored value
        val courier = courierProvider.getCourier()
        if (courier != null && isToggleChecked == courier.isSubscribed) {
            showSuccessAndClose()
            return
        }

        isRequestPending = true

        // doFinally clears the pending flag after both success and error, so the button state is
        // restored either way.
        courierProvider
            .updateTaxiAutoAssign(isToggleChecked)
            .applySchedulers()
            .doFinally { isRequestPending = false }
            .subscribe({
                showSuccessAndClose()
            }, {
                val message = if (it is ApiException) {
                    when {
                        // The codes are checked in order, so an error carrying both codes reports
                        // method-not-allowed, and any non-API failure falls to the unknown
                        // message.
                        it.error.codes.contains(ApiErrorCode.API_METHOD_NOT_ALLOWED) ->
                            ResourceIds.errorMethodNotAllowed

                        it.error.codes.contains(ApiErrorCode.NETWORK_ERROR) ->
                            ResourceIds.errorNetwork

                        else ->
                            ResourceIds.errorUnknown
                    }
                } else {
                    ResourceIds.errorUnknown
                }

                val text = strings.getString(message)
                viewState.showError(text)
            })
            .disposeOnDestroy()
    }

    private fun showSuccessAndClose() {
        viewState.showSuccess(strings.getString(ResourceIds.taxiAutoAssignSaved))
        router.exit()
    }
    // endregion
}
