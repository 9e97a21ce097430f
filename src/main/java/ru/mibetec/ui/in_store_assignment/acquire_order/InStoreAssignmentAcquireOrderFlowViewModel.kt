/*
 * Drives the acquire-order flow. On first attach it opens a QR scanner screen in the inner router.
 * Each scanned code is sent to acquire an order for the store. Success is followed by a contract
 * refresh and then closes the flow on the outer router, while failures become error snackbar
 * effects. Only one request runs at a time, and codes already acquired or refused as not allowed
 * are ignored on later scans.
 */
package ru.mibetec.ui.in_store_assignment.acquire_order

import com.borzodelivery.base.mvvm.ViewModel
import com.zenberel.delivery.model.contract.ContractProvider
import errors.ApiErrorMapper
import io.reactivex.Completable
import io.reactivex.disposables.Disposable
import coordinator.Coordinator
import resources.Strings
import com.github.terrakok.cicerone.Router
import ru.mibetec.base.model.network.error.ApiErrorCode
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.snackbar.SnackbarPlus
import ru.mibetec.model.in_store_assignment.InStoreAssignmentProvider
import ru.mibetec.model.in_store_assignment.local.InStoreAssignment
import schedulers.RxSchedulers

class InStoreAssignmentAcquireOrderFlowViewModel(
    private val store: InStoreAssignment.Store,
    private val inStoreAssignmentProvider: InStoreAssignmentProvider,
    private val contractProvider: ContractProvider,
    private val innerRouter: Router,
    private val router: Router,
    private val screenFactory: CaptionResolver,
    private val strings: StringResources,
) : ViewModel<AcquireOrderSingleton, InStoreAssignmentAcquireOrderFlowViewModel.Effect>(),
    Coordinator {

    sealed interface Effect {
        data class ShowSnackbar(val message: String, val style: SnackbarPlus.Style) :
            Effect
    }

    /**
     * Non-null while an acquire request is in flight, and cleared by doFinally so the next scan
     * can start one.
     */
    private var disposable: Disposable? = null
    override fun createInitialState() = AcquireOrderSingleton.INSTANCE

    // QR codes that were acquired or rejected as not allowed; they are not sent again.
    private val handledQrCodes = mutableSetOf<String>()

    override fun onCleared() {
        super.onCleared()
        // Disposing stops a pending request's callbacks from reaching the routers after the view
        // model is cleared.
        disposable?.dispose()
    }

    override fun onFirstAttach() {
        // The scanner screen is resolved by screenFactory, with the localized scanner title as its
        // caption.
        innerRouter.navigateTo(screenFactory.resolve(strings.getString(Strings.qrScannerTitle)))
    }

    fun onBackPressed() {
        router.exit()
    }

    override fun onQrCodeScanned(qrCode: String) {
        // Scans arriving while a request is pending are dropped, not queued.
        if (disposable != null) return
        if (handledQrCodes.contains(qrCode)) {
            return
        }
        disposable =
            inStoreAssignmentProvider.acquireOrder(store, qrCode)
                .andThen(Completable.defer { contractProvider.refreshContract() })
                .observeOn(RxSchedulers.main())
                .doFinally { disposable = null }
                .subscribe({
                    handledQrCodes.add(qrCode)
                    router.exit()
                }) { e: Throwable ->
                    if (ApiErrorMapper.map(e).isNetworkError()) {
                        sendEffect(
                            Effect.ShowSnackbar(
                                strings.getString(Strings.networkError),
                                SnackbarPlus.Style.ERROR
                            )
                        )
                    } else if (ApiErrorMapper.map(e).code == ApiErrorCode.API_METHOD_NOT_ALLOWED) {
                        // A not-allowed reply marks the code handled, so rescanning it sends no
                        // further request.
                        handledQrCodes.add(qrCode)
                        sendEffect(
                            Effect.ShowSnackbar(
                                strings.getString(Strings.acquireOrderError),
                                SnackbarPlus.Style.ERROR
                            )
                        )
                    } else {
                        // Other errors show the same message as not-allowed but keep the code
                        // retryable.
                        sendEffect(
                            Effect.ShowSnackbar(
                                strings.getString(Strings.acquireOrderError),
                                SnackbarPlus.Style.ERROR
                            )
                        )
                    }
                }
    }
}
