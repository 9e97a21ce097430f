/*
 * Presenter for the contract route details screen. On attach it seeds the cached contract,
 * subscribes to the contract stream, starts a refresh, reads one pending result and registers a
 * push callback. Much of the view work goes through three delegated properties: assigning
 * lastContractResult, isContractUpdating or isArrivingAtTheStore redraws the details or toggles
 * progress through their afterChange hooks. Rx work is mostly tied to detach with disposeOnDetach;
 * the in-store arrival uses disposeOnDestroy. The on* methods at the end map view events to
 * actions or to router navigation built by screenFactory.
 */
package com.zenberel.delivery.ui.contract.details

import android.os.Handler

import com.zenberel.delivery.model.contract.ContractProvider
import com.zenberel.delivery.model.contract.ContractEvent as ContractResult
import com.zenberel.delivery.model.contract.manualassign.ManualAssignProvider
import com.zenberel.delivery.model.contract.manualassign.results.SetArrivedAtStartPointResult
import com.zenberel.delivery.model.contract.model.entity.ContractPendingResult
import com.zenberel.delivery.model.contract.model.entity.DetailedContract
import com.zenberel.delivery.model.onboarding.OnboardingProvider
import com.zenberel.delivery.model.onboarding.local.Onboarding
import com.zenberel.delivery.model.onboarding.local.OnboardingDisplayLocation
import com.zenberel.delivery.model.timeslots.TimeslotProvider
import com.zenberel.delivery.notifications.push_services.global_push_handler.GlobalPushHandlerContract
import com.zenberel.delivery.notifications.push_services.local.NotificationType
import com.zenberel.delivery.notifications.push_services.local.PushNotification
import com.zenberel.delivery.ui.timeslots.details.fulltariffdetails.FullTariffDetails

import errors.ApiErrorMapper

import ids.CourierPoolId

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import contractitems.InStoreAssignmentItem as InStoreAssignmentViewItem
import contracts.ContractId

import com.github.terrakok.cicerone.Router

import res.AppStrings

import schedulers.RxSchedulers

import ru.mibetec.base.logging.Log
import ru.mibetec.base.model.network.error.ApiErrorCode
import ru.mibetec.base.model.network.error.ApiException
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.alerts.AlertButton
import ru.mibetec.base.ui.alerts.AlertConfig
import ru.mibetec.base.ui.alerts.AlertMessage
import ru.mibetec.base.ui.base.BaseMoxyPresenter
import ru.mibetec.base.utils.DelayedProgressCompletableTransformer
import ru.mibetec.base.utils.applySchedulers
import ru.mibetec.model.courier.CourierProvider
import ru.mibetec.model.in_store_assignment.InStoreAssignmentProvider
import ru.mibetec.model.location.LocationTrackingProvider
import ru.mibetec.model.location.exceptions.InvalidCheckInLocationException
import ru.mibetec.model.location.exceptions.TooFarLocationException

class RouteDetailsPresenter(
    private val contractRepositoryContract: ContractProvider,
    private val timeslotProvider: TimeslotProvider,
    private val strings: StringResources,
    private val manualAssignProvider: ManualAssignProvider,
    private val mapper: ContractDetailsItemsBuilder,
    private val onboardingProvider: OnboardingProvider,
    private val mainThreadHandler: Handler,
    private val globalPushHandlerContract: GlobalPushHandlerContract,
    private val locationTrackingProvider: LocationTrackingProvider,
    private val courierProvider: CourierProvider,
    private val inStoreAssignmentProvider: InStoreAssignmentProvider,
    private val screenFactory: ContractDetailsRouter,
    private val router: Router
) : BaseMoxyPresenter<ContractDetailsView>() {

    /**
     * Passed to the mapper on each render. Changing it does not redraw by itself, which is why
     * onPriceHeaderToggled redraws after setting it.
     */
    private var showOnboarding = false
    /**
     * Stays null until a preloadOnboarding load succeeds, and a non-null value blocks further
     * preloads.
     */
    private var onboarding: Onboarding? = null
    /**
     * Set when a load starts and never cleared here, so together with onboarding it limits
     * preloadOnboarding to one request per presenter.
     */
    private var onboardingDisposable: Disposable? = null
    /**
     * At most one pending result is held: setPendingResult ignores new ones until
     * clearPendingResult empties this.
     */
    private var pendingResult: ContractPendingResult? = null

    /**
     * Doubles as the re-entry guard in update(), and each assignment shows or hides the progress
     * view.
     */
    private var isContractUpdating by ContractUpdatingProperty(false, this)
    /**
     * Read by the mapper on each render; each assignment redraws the current contract.
     */
    private var isArrivingAtTheStore by ArrivingAtStoreProperty(false, this)
    /**
     * Only a ContractLoaded value makes getCurrentContract non-null; any other event leaves the
     * screen as it was drawn.
     */
    private var lastContractResult by LastContractResultProperty(ContractResult.ContractNotLoaded, this)

    override fun onAttachView(view: ContractDetailsView) {
        super.onAttachView(view)

        // Seeding the cached contract first renders it at once, through the delegate, before any
        // network result arrives.
        contractRepositoryContract.currentContract?.let { contract -> lastContractResult = ContractResult.ContractLoaded(contract) }
        subscribeForRoute()
        // update() ignores a successful refresh, so fresh data reaches the screen only through the
        // observeContract subscription opened just before.
        update()

        // Only the first emission is read, and a result whose value is null is ignored.
        val disposable = contractRepositoryContract.observePendingResult()
            .firstOrError()
            .subscribe { result ->
                result.value?.let { setPendingResult(it) }
            }
        disposeOnDetach(disposable)
        // Paired with removeCallback in detachView so the callback is registered only while a view
        // is attached.
        globalPushHandlerContract.addCallback(onPushNotificationReceivedCallback)
    }

    override fun detachView(view: ContractDetailsView) {
        super.detachView(view)
        globalPushHandlerContract.removeCallback(onPushNotificationReceivedCallback)
    }

    private fun subscribeForRoute() {
        // Each emitted event is assigned to lastContractResult on the main thread, which triggers
        // rendering. An error ends this subscription for the rest of the attachment.
        val disposable = contractRepositoryContract.observeContract()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { contract ->
                    lastContractResult = contract
                },
                {
                    Log.error("RouteDetailsPresenter", "error updating contract", it)
                    viewState.showMessage(
                        strings.getString(AppStrings.errorTitle),
                        strings.getString(AppStrings.genericErrorMessage)
                    )
                }
            )
        disposeOnDetach(disposable)
    }

    /**
     * The handler may be called on any thread, so work is posted to mainThreadHandler before
     * touching the view. It always returns NO_ACTION.
     */
    private val onPushNotificationReceivedCallback = object : GlobalPushHandlerContract.Callback {
        override fun onPushNotificationReceived(pushNotification: PushNotification): GlobalPushHandlerContract.Action {
            mainThreadHandler.post { showFatalError(pushNotification) }
            return GlobalPushHandlerContract.Action.NO_ACTION
        }

        private fun showFatalError(pushNotification: PushNotification) {
            // Only two types are handled. The idle-cancellation push refreshes the contract, and a
            // failed QR order assignment shows an error alert with the push's own message as body.
            // Every other type is ignored.
            when (pushNotification.type) {
                NotificationType.TIME_SLOT_CONTRACT_LONG_IDLE_CANCELATION_AVAILABLE -> update()
                NotificationType.COURIER_QR_CODE_ORDER_ASSIGNMENT_FAILED -> {
                    val errorDialogModel = AlertMessage(
                        AlertConfig.Error,
                        body = pushNotification.message,
                        firstButton = AlertButton(strings.getString(AppStrings.okButton), AlertButton.ButtonStyles.PrimaryButtonStyle, {})
                    )

                    viewState.showAlert(errorDialogModel)
                }
                else -> {}
            }
        }
    }

    /**
     * Called by the delegates, by onPriceHeaderToggled and after an onboarding load. It always
     * rebuilds the full item list from the contract plus the current onboarding, flag and arrival
     * state.
     */
    internal fun showContractDetails(contract: DetailedContract) {
        viewState.showContractDetails(mapper.buildItems(contract, onboarding, showOnboarding, isArrivingAtTheStore))
    }

    internal fun preloadOnboarding(contract: DetailedContract) {
        if (onboarding == null && onboardingDisposable == null) {
            onboardingDisposable = onboardingProvider.getOnboarding(OnboardingDisplayLocation.AfterContract(contract.type, null), true)
                .observeOn(RxSchedulers.main())
                .subscribe(
                    { loadedOnboarding ->
                        onboarding = loadedOnboarding
                        // Redraws with the contract this load was started for, now that onboarding
                        // items can be built.
                        showContractDetails(contract)
                    },
                    { error -> Log.warn("Failed to load contract onboarding", error) }
                )
        }
    }

    fun clearPendingResult() {
        // The repository is told only when a result is actually held. The local slot is cleared
        // either way.
        pendingResult?.let { contractRepositoryContract.consumePendingResult(it) }
        pendingResult = null
    }

    private fun setPendingResult(result: ContractPendingResult) {
        if (pendingResult == null) {
            pendingResult = result
            // The view is notified only for the first result, matching the guard above.
            viewState.showImportantNotification(result.content)
        }
    }

    private fun update() {
        // A running update is not restarted
        if (isContractUpdating) {
            return
        }
        isContractUpdating = true
        val disposable = contractRepositoryContract.refreshContract()
            .applySchedulers()
            .doFinally { isContractUpdating = false }
            .subscribe(
                {},
                { error ->
                    if ((error as? ApiException)?.error?.codes?.contains(ApiErrorCode.NETWORK_ERROR) == true) {
                        viewState.showConnectionError()
                    } else {
                        Log.error("RouteDetailsPresenter", "failure after contract update", error)
                        viewState.showMessage(
                            strings.getString(AppStrings.errorTitle),
                            strings.getString(AppStrings.genericErrorMessage)
                        )
                    }
                }
            )
        disposeOnDetach(disposable)
    }

    /**
     * Public entry for callers outside this class, such as onRefresh; it shares update()'s guard
     * against overlapping refreshes.
     */
    fun refreshContract() {
        update()
    }

    /**
     * Stores the flag only; the next render picks it up.
     */
    fun setShouldShowOnboarding(show: Boolean) {
        showOnboarding = show
    }

    fun onConfirmArrivalPressed() {
        // Result variants are mapped to messages in onArrivalSuccess, and a thrown error is turned
        // into the Failed variant by onArrivalFailure.
        val disposable = manualAssignProvider.setArrivedAtStartPoint()
            .applySchedulers()
            .subscribe(
                { result -> onArrivalSuccess(result) },
                { error -> onArrivalFailure(error) }
            )
        disposeOnDetach(disposable)
    }

    fun openTariffDetails(tariffDetails: FullTariffDetails) {
        router.navigateTo(screenFactory.openFullTariffDetails(tariffDetails))
    }

    fun openOnboarding() {
        // Requires onboarding to have been loaded by preloadOnboarding.
        router.navigateTo(screenFactory.openOnboarding(onboarding!!))
    }

    fun openUrl(url: String) {
        router.navigateTo(screenFactory.openContactDialog(url, strings.getString(AppStrings.webPageTitle), strings.getString(AppStrings.errorTitle)))
    }

    fun openStoreDetails() {
        // Requires a loaded contract with an in-store assignment, or the !! throws.
        router.navigateTo(screenFactory.openStoreMap(getCurrentContract()!!.inStoreAssignment!!.store))
    }

    fun onInStoreAssignmentActionClicked(action: InStoreAssignmentViewItem.Action) {
        val contract = getCurrentContract()
        // The restriction check applies only when a contract is loaded and restricted. An
        // unrestricted or missing contract goes straight to the action below.
        if (contract != null && contract.isInStoreAssignmentRestricted) {
            val courier = courierProvider.courier
            // Only a loaded courier without in-store access is stopped here
            if (courier != null && !courier.hasInStoreAccess) {
                val errorDialogModel = AlertMessage(
                    AlertConfig.Error,
                    body = strings.getString(AppStrings.inStoreAssignmentUnavailableMessage),
                    firstButton = AlertButton(strings.getString(AppStrings.okButton), AlertButton.ButtonStyles.PrimaryButtonStyle, {})
                )
                viewState.showAlert(errorDialogModel)
                return
            }
        }

        // Arrive starts the store check-in, ShowDetails only asks the view to secure camera
        // permission, and None does nothing.
        when (action) {
            is InStoreAssignmentViewItem.Action.Arrive -> arriveForInStoreAssignment()
            is InStoreAssignmentViewItem.Action.ShowDetails -> viewState.ensureCameraPermissionGranted()
            is InStoreAssignmentViewItem.Action.None -> {}
        }
    }

    internal fun getCurrentContract(): DetailedContract? {
        // Returns null for any event other than ContractLoaded, including the initial
        // ContractNotLoaded.
        return (lastContractResult as? ContractResult.ContractLoaded)?.contract
    }

    private fun arriveForInStoreAssignment() {
        // Requires a loaded contract with an in-store assignment, or the !! throws before any
        // request is made.
        val store = getCurrentContract()?.inStoreAssignment?.store!!
        val disposable = inStoreAssignmentProvider.arriveAtStore(store)
            .andThen(Completable.defer { contractRepositoryContract.refreshContract() })
            .compose(
                DelayedProgressCompletableTransformer(
                    { isArrivingAtTheStore = true },
                    { isArrivingAtTheStore = false }
                )
            )
            .subscribe({}) {
                val errorModel = ApiErrorMapper.map(it)
                // Checks run in order: location errors first give a warning alert, then a network
                // error gives a snackbar, and everything else gives the generic arrival snackbar.
                // For example, an ApiException with COURIER_LOCATION_OUT_OF_ZONE shows the alert
                // even if it also reads as a network error.
                when {
                    it is TooFarLocationException || it is InvalidCheckInLocationException ||
                            errorModel.codes.contains(ApiErrorCode.COURIER_LOCATION_OUT_OF_ZONE) -> {
                        viewState.showAlert(
                            AlertMessage(
                                AlertConfig.Warning,
                                title = strings.getString(AppStrings.tooFarFromStoreTitle),
                                body = strings.getString(AppStrings.tooFarFromStoreMessage),
                                firstButton = AlertButton(
                                    strings.getString(AppStrings.okButton),
                                    AlertButton.ButtonStyles.PrimaryButtonStyle
                                )
                            )
                        )
                    }
                    errorModel.isNetworkError() -> viewState.showErrorSnackbar(strings.getString(AppStrings.networkErrorMessage))
                    else -> viewState.showErrorSnackbar(strings.getString(AppStrings.arrivalErrorMessage))
                }
            }
        disposeOnDestroy(disposable)
    }

    private fun onArrivalSuccess(result: SetArrivedAtStartPointResult) {
        // Only Silent counts as success; every other variant maps to a message. For example, Busy
        // shows the arrivalBusyMessage text through showArrivalFailure.
        val res = when (result) {
            is SetArrivedAtStartPointResult.Busy -> AppStrings.arrivalBusyMessage
            is SetArrivedAtStartPointResult.Failed -> AppStrings.genericErrorMessage
            is SetArrivedAtStartPointResult.Retry -> AppStrings.arrivalRetryMessage
            is SetArrivedAtStartPointResult.Limit -> AppStrings.arrivalLimitMessage
            is SetArrivedAtStartPointResult.Silent -> null
        }

        if (res == null) viewState.showArrivalSuccess() else viewState.showArrivalFailure(strings.getString(res))
    }

    private fun onArrivalFailure(error: Throwable) {
        // Shows the same message as a Failed result, then reports the throwable.
        onArrivalSuccess(SetArrivedAtStartPointResult.Failed)
        Log.report(error)
    }

    fun onContractCancellationAcceptClicked(courierPoolId: Long) {
        val disposable = contractRepositoryContract.cancelContract(CourierPoolId(courierPoolId))
            .applySchedulers()
            .subscribe(
                {
                    // After a successful cancel, the cached contract is reset and the courier is
                    // reloaded before the confirmation message is shown.
                    contractRepositoryContract.resetContract()
                    courierProvider.refreshCourier()
                    viewState.showMessage(
                        strings.getString(AppStrings.contractCancelledTitle),
                        strings.getString(AppStrings.contractCancelledMessage)
                    )
                },
                { error ->
                    if ((error as? ApiException)?.error?.codes?.contains(ApiErrorCode.NETWORK_ERROR) == true)
                        viewState.showConnectionError()
                    else viewState.showMessage(
                        strings.getString(AppStrings.errorTitle),
                        strings.getString(AppStrings.genericErrorMessage)
                    )
                }
            )
        disposeOnDetach(disposable)
    }

    fun openStoreAssignmentScreen() {
        router.navigateTo(screenFactory.openStoreDetails(getCurrentContract()!!.inStoreAssignment!!.store))
    }

    fun showContractCancelDialog() {
        viewState.showCameraPermissionRationale(
            strings.getString(AppStrings.cancelContractDialogTitle),
            strings.getString(AppStrings.cancelContractDialogMessage),
            strings.getString(AppStrings.cancelContractDialogConfirm),
            strings.getString(AppStrings.cancelContractDialogDismiss)
        )
    }

    // What RouteDetailsFragment's rows and buttons call

    fun onRefresh() = refreshContract()

    /** The bottom panel's button under the start point's time and address: the courier is back there. */
    fun onActionButtonClicked() = onConfirmArrivalPressed()

    /**
     * Both stores the flag and redraws, since setShouldShowOnboarding alone leaves the screen
     * unchanged; nothing is drawn if no contract is loaded.
     */
    fun onPriceHeaderToggled(isExpanded: Boolean) {
        setShouldShowOnboarding(isExpanded)
        getCurrentContract()?.let { showContractDetails(it) }
    }

    fun onFullTariffDetailsClicked(details: FullTariffDetails) = openTariffDetails(details)

    fun onSlotRulesLinkClicked(url: String) = openUrl(url)

    /**
     * Hands the raw id value to the view so the warning can return it to
     * onContractCancellationAccepted.
     */
    fun onCancellationClicked(contractId: ContractId) =
        viewState.showCancellationWarning(strings.getString(AppStrings.cancelContractDialogMessage), contractId.value)

    fun onContractCancellationAccepted(contractId: Long) {
        // Cancels only if the id matches the loaded contract. For example, a warning opened for
        // contract 5 and accepted after contract 7 loaded does nothing.
        getCurrentContract()?.takeIf { it.id == contractId }?.let { onContractCancellationAcceptClicked(it.courierPoolId) }
    }

    fun onManualAssignOrdersClicked() = router.navigateTo(screenFactory.openHelp())

    fun onOnboardingClicked() = openOnboarding()

    fun onAddPointClicked() = router.navigateTo(screenFactory.openTimeSlots())

    /**
     * Only the action inside the state is used, and the same restriction check applies.
     */
    fun onInStoreAssignmentClicked(state: InStoreAssignmentViewItem.ActionState) = onInStoreAssignmentActionClicked(state.action)

    fun onInStoreAssignmentSecondaryActionClicked() = openStoreDetails()

    /**
     * Dismissing the notification consumes the held pending result in the repository and frees the
     * slot for the next one.
     */
    fun onImportantNotificationDismissed() = clearPendingResult()
}
