/*
 * Keeps the contract state in BehaviorSubjects, so every subscriber first gets the latest value
 * and then each change. refreshContract is the only writer of the contract and the pending result.
 * consumePendingResult records seen result ids so that later refreshes filter them out. The
 * out-of-zone warning is a separate stream, fed from outside through updateOutOfZoneState.
 */
package com.zenberel.delivery.model.contract

import com.zenberel.delivery.model.contract.model.entity.ContractEntity
import com.zenberel.delivery.model.contract.model.entity.ContractPendingResult
import com.zenberel.delivery.model.contract.model.entity.DetailedContract
import com.zenberel.delivery.model.contract.model.entity.RoutePointEntity
import com.zenberel.delivery.model.contract.model.entity.StartPointArrivalInfo
import com.zenberel.delivery.model.contract.model.entity.withRouteDetails
import com.zenberel.delivery.model.contract.model.entity.toDetailedContract
import ids.CourierPoolId
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import ru.mibetec.base.logging.Log
import ru.mibetec.base.utils.Optional

/**
 * The courier's current contract (route): loads it from the backend, keeps the last one and tells
 * its subscribers of every change as a [ContractEvent]. It also holds the contract's pending
 * result until the courier has seen it.
 */
class ContractProvider(
    private val api: ContractApi,
    private val scheduler: Scheduler = Schedulers.io(),
) {
    /**
     * Starts as ContractNotLoaded, so currentContract is null and observers see that state until
     * the first successful refresh.
     */
    private val events = BehaviorSubject.createDefault<ContractEvent>(ContractEvent.ContractNotLoaded)
    private val pendingResult = BehaviorSubject.createDefault(Optional<ContractPendingResult>(null))
    /**
     * Ids of results the courier has seen, kept for the provider's lifetime. The set is read and
     * written under its own lock because refreshes may run on another thread.
     */
    private val consumedResults = mutableSetOf<Long>()
    private val outOfZoneState = BehaviorSubject.createDefault(Optional<ContractEntity>(null))

    /** The last loaded contract; null when there is none. */
    val currentContract: DetailedContract?
        get() = (events.value as? ContractEvent.ContractLoaded)?.contract

    fun hasActiveContract(): Boolean = currentContract != null

    /** The current state first, then every change. */
    fun observeContract(): Observable<ContractEvent> = events

    /** The pending result not yet consumed, or an empty value. */
    fun observePendingResult(): Observable<Optional<ContractPendingResult>> = pendingResult

    /** Loads the contract; emits ContractLoaded, or ContractNotLoaded when the courier has none. */
    fun refreshContract(): Completable = api.getContract()
        .doOnSuccess { response ->
            val contract = response.contract?.let { entity -> entity.toDetailedContract().copy(
                routePoints = response.routePoints.orEmpty().map { RoutePointEntity.fromDto(it) },
                requiresVerifiedCourier = response.requiresVerifiedCourier,
                startPointArrivalInfo = response.startPointArrivalInfo?.let { StartPointArrivalInfo(it) },
            ).withRouteDetails(entity) }
            events.onNext(contract?.let { ContractEvent.ContractLoaded(it) } ?: ContractEvent.ContractNotLoaded)
            // A copy of the ids is taken under the lock, and a result whose id was consumed counts
            // as none. For example, with {5} consumed, an answer with result id 5 gives null and
            // id 6 gives that result.
            val result = response.pendingResult?.takeIf { it.id !in synchronized(consumedResults) { consumedResults.toSet() } }
            // Emits only when the new result differs from the current one by equals, so repeated
            // refreshes with the same result do not notify again.
            if (result != pendingResult.value?.value) {
                pendingResult.onNext(Optional(result))
            }
        }
        .ignoreElement()

    /** Starts a refresh and forgets it; a failure is only logged. */
    fun refreshContracts() {
        // The subscription is not kept, so it cannot be cancelled; errors go only to the log.
        refreshContract()
            .subscribeOn(scheduler)
            .subscribe({}, { Log.error(TAG, "error refreshing contract", it) })
    }

    /** Keeps the courier's last out-of-zone warning for the route screen. */
    fun updateOutOfZoneState(state: ContractEntity) {
        outOfZoneState.onNext(Optional(state))
    }

    /** The last out-of-zone warning, or an empty value. */
    fun observeOutOfZoneState(): Observable<Optional<ContractEntity>> = outOfZoneState

    /** Marks [result] as seen, so that it is not handed out again. */
    fun consumePendingResult(result: ContractPendingResult) {
        // The id is recorded before the result is cleared, so any refresh that reads the set
        // afterwards filters this result out.
        synchronized(consumedResults) { consumedResults.add(result.id) }
        // Clears the stream only when the consumed result is the one currently held; consuming an
        // older one leaves the current result as it is.
        if (pendingResult.value?.value?.id == result.id) {
            pendingResult.onNext(Optional(null))
        }
    }

    fun cancelContract(courierPoolId: CourierPoolId): Completable =
        api.cancelContract(CancelContractRequest(courierPoolId.value))

    /** Forgets the contract, e.g. after it was cancelled. */
    fun resetContract() {
        // Resets only the contract stream; the pending result and the out-of-zone warning keep
        // their values.
        events.onNext(ContractEvent.ContractNotLoaded)
    }

    private companion object {
        const val TAG = "ContractProvider"
    }
}
