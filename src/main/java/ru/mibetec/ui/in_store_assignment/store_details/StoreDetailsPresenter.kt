/*
 * Drives the store details screen for an in-store assignment. It shows the store on a map and an
 * action panel whose text and button depend on the assignment's availability status. The
 * assignment is read from the current contract on each attach and kept in step through the
 * contract stream, and every change re-renders the panel through updateView. The action button
 * either checks in at the store and then refreshes the contract, or asks the view for camera
 * permission. Couriers on contracts that require verification are stopped with an alert when the
 * known courier's phone is not verified. Map setup runs once on first attach; the contract
 * subscription is disposed on detach, and network requests on destroy.
 */
package ru.mibetec.ui.in_store_assignment.store_details

import com.borzodelivery.base.permissions.PermissionToken
import com.zenberel.delivery.model.contract.ContractEvent
import com.zenberel.delivery.model.contract.ContractProvider
import com.zenberel.delivery.model.contract.model.entity.DetailedContract
import errors.ApiErrorMapper
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import moxy.InjectViewState
import navigation.NavigatorProvider
import resources.StringIds
import com.github.terrakok.cicerone.Router
import ru.mibetec.base.logging.Log
import ru.mibetec.base.model.network.error.ApiErrorCode
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.alerts.AlertButton
import ru.mibetec.base.ui.alerts.AlertConfig
import ru.mibetec.base.ui.alerts.AlertMessage
import ru.mibetec.base.ui.base.BaseMoxyPresenter
import ru.mibetec.base.utils.DelayedProgressCompletableTransformer
import ru.mibetec.base.utils.GeoLocation
import ru.mibetec.base.utils.GeoUtils
import ru.mibetec.base.utils.RxUtils
import ru.mibetec.model.courier.CourierProvider
import ru.mibetec.model.in_store_assignment.InStoreAssignmentProvider
import ru.mibetec.model.in_store_assignment.local.InStoreAssignment
import ru.mibetec.model.location.LocationTrackingProvider
import ru.mibetec.model.location.exceptions.InvalidCheckInLocationException
import ru.mibetec.model.location.exceptions.TooFarLocationException
import ru.mibetec.model.region.RegionProviderContract
import ru.mibetec.ui.in_store_assignment.acquire_order.AcquireOrderScreen

/**
 * Built by StoreDetailsPresenterFactory. The store is fixed for the presenter's life, while
 * contract and assignment are replaced on every contract event.
 */
@InjectViewState(StoreDetailsViewState::class)
internal class StoreDetailsPresenter(
    private val store: InStoreAssignment.Store,
    private val locationTrackingProvider: LocationTrackingProvider,
    private val navigatorProvider: NavigatorProvider,
    private val regionProvider: RegionProviderContract,
    private val contractProvider: ContractProvider,
    private val courierProvider: CourierProvider,
    private val isStoreAssignmentProvider: InStoreAssignmentProvider,
    private val router: Router,
    private val strings: StringResources
) : BaseMoxyPresenter<StoreDetailsView>() {

    /**
     * Null until a loaded contract carries an in-store assignment. While it is null, updateView
     * hides the action panel and action clicks do nothing.
     */
    private var assignment: InStoreAssignment? = null
    /**
     * Set and cleared by the progress callbacks of the arrival request. It is read only to show
     * the spinner on the WAITING_FOR_ARRIVAL button.
     */
    private var arrivalPending: Boolean = false
    /**
     * Latest contract seen. onActionButtonClicked reads it for the verified-courier check.
     */
    private var contract: DetailedContract? = null

    /**
     * The cached contract is read synchronously so the panel is correct at once, before the stream
     * emits. The subscription is disposed on detach, so each attach opens a new one.
     */
    override fun onAttachView(view: StoreDetailsView) {
        super.onAttachView(view)

        contract = contractProvider.currentContract
        assignment = contract?.inStoreAssignment

        updateView()

        contractProvider.observeContract().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Any event other than ContractLoaded sets contract and assignment to null, which
                // hides the action panel until a loaded contract arrives again.
                contract = (it as? ContractEvent.ContractLoaded)?.contract
                assignment = contract?.inStoreAssignment
                updateView()
            }, {
                // The error ends this subscription, so no further contract updates reach the
                // screen until the view attaches again.
                Log.error(TAG, "error updating contract", it)
            }).also { disposeOnDetach(it) }
    }

    /**
     * Moxy calls this once per presenter. Address, marker and camera are therefore set up only
     * once, not on every reattach.
     */
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        viewState.setStoreAddress(store.address)

        viewState.addStoreMarker(store.location)

        // No last known fix leaves courierLocation null, which makes the camera fall back to the
        // store alone.
        val courierLocation = locationTrackingProvider.lastLocation?.let {
            GeoLocation(it.latitude, it.longitude)
        }

        // Show both the store and the courier only when the courier is close enough
        val shouldCenterOnCourier = courierLocation?.let { c ->
            GeoUtils.distance(store.location, c) < 10000.0
        } ?: false

        // courierLocation is non-null in this branch because shouldCenterOnCourier is false
        // whenever it is null. For example, a distance of 3000 frames both points, while 12000
        // zooms to level 15 on the store.
        if (shouldCenterOnCourier) {
            viewState.centerCameraOnStores(listOf(
                store.location, courierLocation!!
            ), false)
        } else {
            viewState.centerCameraAt(
                store.location.latitude,
                store.location.longitude,
                15f,
                false
            )
        }
    }

    /**
     * Renders the action and processing panels from the current assignment and arrivalPending.
     * Branches that show the action panel set every button property, so nothing from a previous
     * status carries over. Branches that hide it leave the button properties as they were.
     */
    private fun updateView() {
        // The local copy of the mutable field allows the smart cast after the null check.
        val assignment = assignment
        if (assignment == null) {
            viewState.setActionContainerVisible(false)
            return
        }
        when(assignment.availabilityStatus) {
            InStoreAssignment.AvailabilityStatus.WAITING_FOR_ARRIVAL -> {
                viewState.setActionContainerVisible(true)
                viewState.setActionInstructions(strings.getString(StringIds.arrivalInstructions))
                viewState.setActionButtonTitle(strings.getString(StringIds.arrivalButtonTitle))
                // The loading state comes from arrivalPending, so a contract event that re-renders
                // during an arrival request keeps the spinner.
                viewState.setActionButtonLoading(arrivalPending)
                viewState.setActionButtonScanImageVisible(false)
                viewState.setProcessingContainerVisible(false)
                viewState.setActionButtonEnabled(true)
            }
            InStoreAssignment.AvailabilityStatus.WAITING_FOR_STORE -> {
                viewState.setActionContainerVisible(true)
                viewState.setActionInstructions(strings.getString(StringIds.waitingForStoreInstructions))
                viewState.setActionButtonTitle(strings.getString(StringIds.waitingForStoreButtonTitle))
                // The spinner is on and the button disabled for as long as the status stays
                // WAITING_FOR_STORE. A later contract event is the only way out.
                viewState.setActionButtonLoading(true)
                viewState.setActionButtonScanImageVisible(false)
                viewState.setProcessingContainerVisible(false)
                viewState.setActionButtonEnabled(false)
            }
            InStoreAssignment.AvailabilityStatus.AVAILABLE -> {
                viewState.setActionContainerVisible(true)
                viewState.setActionInstructions(strings.getString(StringIds.availableInstructions))
                viewState.setActionButtonTitle(strings.getString(StringIds.availableButtonTitle))
                viewState.setActionButtonLoading(false)
                // The scan image appears only in this status, the same one for which a click asks
                // for camera permission.
                viewState.setActionButtonScanImageVisible(true)
                viewState.setProcessingContainerVisible(false)
                viewState.setActionButtonEnabled(true)
            }
            InStoreAssignment.AvailabilityStatus.PROCESSING -> {
                viewState.setActionContainerVisible(false)
                viewState.setProcessingContainerVisible(true)
                viewState.setProcessingTitle(strings.getString(StringIds.processingTitle))
            }
            InStoreAssignment.AvailabilityStatus.FORBIDDEN -> {
                viewState.setActionContainerVisible(false)
                viewState.setProcessingContainerVisible(false)
            }
            else -> {}
        }
    }

    fun navigateBack() {
        router.exit()
    }

    /**
     * The view builds the route itself, using the providers passed here.
     */
    fun showStoreOnMap() {
        viewState.showRouteToStore(
            store.address,
            store.location,
            locationTrackingProvider,
            navigatorProvider,
            regionProvider
        )
    }

    /**
     * Does nothing when there is no last known location.
     */
    fun centerOnCourier() {
        val courierLocation = locationTrackingProvider.lastLocation
        if (courierLocation != null) {
            viewState.centerCameraAt(
                courierLocation.latitude,
                courierLocation.longitude,
                15f,
                true
            )
        }
    }

    fun onActionButtonClicked() {
        val contract = contract
        // The check applies only when the contract requires a verified courier. A null courier
        // skips the alert and falls through to the status action.
        if (contract != null && contract.requiresVerifiedCourier) {
            val courier = courierProvider.courier
            if (courier != null && !courier.isVerifiedPhone()) {
                viewState.showAlert(AlertMessage(
                    AlertConfig.Info,
                    body = strings.getString(StringIds.courierNotVerifiedMessage),
                    firstButton = AlertButton(
                        title = strings.getString(StringIds.okButton),
                        style = AlertButton.ButtonStyles.PrimaryButtonStyle,
                        onClick = {

                        }
                    )
                ))
                // Nothing further happens on this click; the alert's button does nothing beyond
                // closing it.
                return
            }
        }

        // Without an assignment the click is ignored.
        val assignment = assignment ?: return

        when(assignment.availabilityStatus) {
            InStoreAssignment.AvailabilityStatus.WAITING_FOR_ARRIVAL -> arriveForInStoreAssignment()
            // Other statuses ignore the click; the WAITING_FOR_STORE button is also disabled by
            // updateView.
            InStoreAssignment.AvailabilityStatus.AVAILABLE -> viewState.ensureCameraPermissionGranted()
            else -> {}
        }
    }

    /**
     * The progress indicator is shown on subscribe and hidden in doFinally, so it clears on both
     * success and error. Success needs no handling here because the contract stream delivers the
     * refreshed contract. The request is disposed on destroy rather than detach, so it can finish
     * while the view is detached.
     */
    fun onRefreshClicked() {
        RxUtils.applySchedulers(contractProvider.refreshContract())
            .doOnSubscribe {
                viewState.setRefreshProgressVisible(true)
            }.doFinally {
                viewState.setRefreshProgressVisible(false)
            }.subscribe({

            }, { e: Throwable? ->
                val apiError = e?.let { ApiErrorMapper.map(it) }
                // A null error or any non-network error gets the common message.
                val message = if (apiError != null && apiError.isNetworkError()) {
                    strings.getString(StringIds.networkErrorMessage)
                } else {
                    strings.getString(StringIds.commonErrorMessage)
                }
                viewState.showErrorSnackbar(message)
            }).also { disposeOnDestroy(it) }
    }

    /**
     * Checks the courier in at the store, then refreshes the contract so the new status arrives
     * through the contract stream.
     */
    private fun arriveForInStoreAssignment() {
        // This method is reached only from onActionButtonClicked after assignment was found
        // non-null.
        val assignment = assignment!!
        // Completable.defer creates the refresh call only after arriveAtStore completes, not while
        // the chain is built. A failed arrival skips the refresh and goes straight to the error
        // handler.
        isStoreAssignmentProvider.arriveAtStore(assignment.store)
            .andThen(Completable.defer { contractProvider.refreshContract() })
            .compose(DelayedProgressCompletableTransformer(
            showProgress = {
                arrivalPending = true
                updateView()
            },
            hideProgress = {
                arrivalPending = false
                updateView()
            }
        ))
            .subscribe({

            }, { e: Throwable ->
                val apiError = ApiErrorMapper.map(e)
                // Location problems are grouped together whether they are raised locally as
                // exceptions or reported by the server as an error code, and they all get the same
                // warning alert. Network and other errors get snackbars instead.
                if (e is TooFarLocationException ||
                    e is InvalidCheckInLocationException ||
                    apiError.codes.contains(ApiErrorCode.COURIER_LOCATION_OUT_OF_ZONE)) {
                    viewState.showAlert(AlertMessage(
                        AlertConfig.Warning,
                        title = strings.getString(StringIds.tooFarLocationTitle),
                        body = strings.getString(StringIds.tooFarLocationMessage),
                        firstButton = AlertButton(
                            title = strings.getString(StringIds.okButton),
                            style = AlertButton.ButtonStyles.PrimaryButtonStyle
                        )
                    ))
                } else if (apiError.isNetworkError()) {
                    viewState.showErrorSnackbar(
                        strings.getString(StringIds.networkErrorMessage)
                    )
                } else {
                    viewState.showErrorSnackbar(
                        strings.getString(StringIds.commonErrorMessage)
                    )
                }

            }).also { disposeOnDestroy(it) }
    }

    /**
     * The permission token is handed to the view's rationale dialog together with the texts.
     */
    fun requestLocationPermission(callback: PermissionToken?) {
        viewState.showLocationPermissionRationale(
            strings.getString(StringIds.locationPermissionTitle),
            strings.getString(StringIds.locationPermissionMessage),
            strings.getString(StringIds.dialogPositiveButton),
            strings.getString(StringIds.locationPermissionNegativeButton),
            callback
        )
    }

    /**
     * Shows the camera permission rationale with the dialog texts.
     */
    fun showConfirmationDialog() {
        viewState.showCameraPermissionRationale(
            strings.getString(StringIds.dialogTitle),
            strings.getString(StringIds.dialogMessage),
            strings.getString(StringIds.dialogPositiveButton),
            strings.getString(StringIds.dialogNegativeButton)
        )
    }

    /**
     * Closing the dialog leads the view to request location permissions.
     */
    fun dismissDialog() {
        viewState.requestLocationPermissions()
    }

    /**
     * Opens the acquire-order screen for the same store.
     */
    fun openAcquireOrder() {
        router.navigateTo(AcquireOrderScreen(store))
    }

    fun onPlaceholderClick() {

    }

    companion object {
        /**
         * Tag for the contract stream error log.
         */
        private const val TAG = "StoreDetailsPresenter"
    }

}
