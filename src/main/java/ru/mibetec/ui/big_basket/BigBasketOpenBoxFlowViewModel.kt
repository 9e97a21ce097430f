/*
 * Runs the open-box flow for one point. On first attach it puts a screen titled with the point's
 * bin location on the inner router, then compares each scanned QR code with that bin location. A
 * match opens the door, checks in and refreshes the contract in that order, leaving the flow on
 * success and showing an error snackbar on failure. A mismatch shows a throttled error snackbar.
 * The subscription field is also a busy flag: scans are ignored while it is set, and doFinally
 * clears it.
 */
package ru.mibetec.ui.big_basket

import com.borzodelivery.base.mvvm.ViewModel
import com.zenberel.delivery.model.contract.ContractProvider
import time.DateTimeProvider
import errors.ApiErrorMapper
import io.reactivex.Completable
import io.reactivex.disposables.Disposable
import org.joda.time.DateTime
import org.joda.time.Seconds
import com.github.terrakok.cicerone.Router
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.snackbar.SnackbarPlus
import ru.mibetec.model.big_basket.BigBasketProvider
import ru.mibetec.model.checkin.CheckInProvider
import ru.mibetec.model.location.LocationTrackingProvider
import ru.mibetec.model.order.local.Order
import ru.mibetec.model.order.local.Point
import coordinator.Coordinator
import schedulers.RxSchedulers

class BigBasketOpenBoxFlowViewModel(
    private val order: Order, private val point: Point,
    private val bigBasketProvider: BigBasketProvider,
    private val contractProvider: ContractProvider,
    private val checkInProvider: CheckInProvider,
    private val locationProvider: LocationTrackingProvider,
    private val innerRouter: Router,
    private val screenFactory: BigBasketScreenFactory,
    private val strings: StringResources,
    private val clock: DateTimeProvider
) : ViewModel<BigBasketDefaults, BigBasketOpenBoxFlowViewModel.Effect>(), Coordinator {

    sealed interface Effect {
        data class ShowSnackbar(val message: String, val style: SnackbarPlus.Style) : Effect
    }

    /**
     * Throws at construction if the point has no bin location.
     */
    private val binLocation: String = point.binLocation!!

    override fun createInitialState(): BigBasketDefaults = BigBasketDefaults.instance

    private var subscription: Disposable? = null
    /**
     * Last scan time for each wrong code, used by showErrorThrottled.
     */
    private val lastShownTimes = mutableMapOf<String, DateTime>()

    fun close() {
        innerRouter.exit()
    }

    // Opens the box, checks in at the point and refreshes the contract, then leaves the flow
    private fun onCorrectCodeScanned() {
        // defer builds each later step only when the previous one completes, so the location is
        // read after the door opens. doFinally runs on success, error or disposal, which lets the
        // next scan start a new attempt. Network errors get one message and other errors get
        // another.
        subscription = bigBasketProvider.openDoor(point.id, binLocation)
            .andThen(Completable.defer { checkInProvider.checkInSimple(order.id, point, locationProvider.lastLocation, null).ignoreElement() })
            .andThen(Completable.defer { contractProvider.refreshContract() })
            .observeOn(RxSchedulers.mainThread())
            .doFinally { subscription = null }
            .subscribe({ innerRouter.exit() }, { error ->
                if (ApiErrorMapper.map(error).isNetworkError()) {
                    sendEffect(Effect.ShowSnackbar(strings.getString(BigBasketStrings.buttonRes), SnackbarPlus.Style.ERROR))
                } else {
                    sendEffect(Effect.ShowSnackbar(strings.getString(BigBasketStrings.hintRes), SnackbarPlus.Style.ERROR))
                }
            })
    }

    override fun onFirstAttach() {
        innerRouter.replaceScreen(
            screenFactory.createScreen(
                strings.format(
                    BigBasketStrings.titleRes,
                    mapOf("bin_location" to binLocation)
                )
            )
        )
    }

    private fun showErrorThrottled(qrCode: String) {
        val lastShownTime = lastShownTimes.get(qrCode)
        // The time is stored even when the error is suppressed. Scanning the same code at 0, 1.5
        // and 3s shows it once, and only a gap of 2s or more shows it again. secondsBetween
        // truncates, so 1.9s counts as 1.
        lastShownTimes.put(qrCode, clock.now())

        // Skip the error if the same code was scanned less than 2 seconds ago
        if (lastShownTime != null && Seconds.secondsBetween(lastShownTime, clock.now()).seconds < 2) {
            return
        }

        sendEffect(
            Effect.ShowSnackbar(
                strings.format(
                    BigBasketStrings.messageRes,
                    mapOf("bin_location" to binLocation)
                ),
                SnackbarPlus.Style.ERROR
            )
        )
    }

    override fun onCleared() {
        super.onCleared()
        subscription?.dispose()
    }

    override fun onQrCodeScanned(qrCode: String) {
        if (subscription != null) return

        if (qrCode == binLocation) {
            onCorrectCodeScanned()
        } else {
            showErrorThrottled(qrCode)
        }
    }

}
