package ru.mibetec.model.in_store_assignment

import io.reactivex.Completable
import ru.mibetec.model.in_store_assignment.local.InStoreAssignment
import ru.mibetec.model.location.LocationTrackingProvider

/** The courier's work at the store a contract takes its orders from. */
class InStoreAssignmentProvider(
    private val api: InStoreAssignmentApi,
    private val locationTrackingProvider: LocationTrackingProvider,
) {
    /** Tells the backend the courier is at [store], with where the courier is. */
    fun arriveAtStore(store: InStoreAssignment.Store): Completable =
        locationTrackingProvider.prepareCheckInLocation(store.location.latitude, store.location.longitude)
            .flatMapCompletable { location ->
                api.arriveAtStore(ArriveAtStoreRequest(store.id, location.value?.latitude, location.value?.longitude))
            }

    /** Takes the store's order whose QR code the courier scanned. */
    fun acquireOrder(store: InStoreAssignment.Store, qrCode: String): Completable =
        api.acquireStoreOrder(AcquireStoreOrderRequest(store.id, qrCode))
}
