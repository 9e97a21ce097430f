/*
 * Changes the current contract at the courier's request. Each method posts with the loaded
 * contract's id and maps the answer's result string to a result type. When the backend accepted a
 * change, the method waits for ContractProvider.refreshContract before emitting, so subscribers
 * see the reloaded contract first.
 */
package com.zenberel.delivery.model.contract.manualassign

import com.zenberel.delivery.model.contract.ContractProvider
import com.zenberel.delivery.model.contract.manualassign.results.SetArrivedAtStartPointResult
import com.zenberel.delivery.model.contract.model.entity.DetailedContract
import io.reactivex.Single
import results.AddOrderToContractResult

/**
 * The courier's own changes to the current contract: arriving back at the route's start point and
 * adding one of the contract's offered orders. Each change that the backend takes reloads the
 * contract, so that the route shows it.
 */
class ManualAssignProvider(
    private val api: ManualAssignApi,
    private val contractProvider: ContractProvider,
) {
    /** The loaded contract; there must be one. */
    val contract: DetailedContract
        get() = contractProvider.currentContract ?: error("No contract loaded")

    /**
     * The contract is read when the method is called, not on subscribe, so with no loaded contract
     * this throws IllegalStateException at once instead of erroring the Single.
     */
    fun setArrivedAtStartPoint(): Single<SetArrivedAtStartPointResult> =
        api.setArrivedAtStartPoint(ContractRequest(contract.id))
            .map { SetArrivedAtStartPointResult.fromValue(it.result) }
            .flatMap { result -> reloadAfter(result, result == SetArrivedAtStartPointResult.Silent) }

    fun addOrderToContract(orderId: Long): Single<AddOrderToContractResult> =
        api.addOrderToContract(ContractOrderRequest(contract.id, orderId))
            .map { AddOrderToContractResult.fromValue(it.result) }
            .flatMap { result -> reloadAfter(result, result == AddOrderToContractResult.Success) }

    /**
     * When changed is true, the result is emitted only after the refresh completes, and a refresh
     * error becomes this Single's error.
     */
    private fun <T : Any> reloadAfter(result: T, changed: Boolean): Single<T> =
        if (changed) contractProvider.refreshContract().toSingleDefault(result) else Single.just(result)
}
