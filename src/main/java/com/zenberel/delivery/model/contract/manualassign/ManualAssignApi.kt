/*
 * Retrofit calls that change the current contract. Both send time_slot_contract_id and answer with
 * a result string, which the result types' fromValue turns into a sealed value.
 */
package com.zenberel.delivery.model.contract.manualassign

import com.google.gson.annotations.SerializedName
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.POST
import ru.mibetec.base.model.network.BaseApi
import ru.mibetec.base.model.network.NetworkResponse

/** The courier's own steps on the contract's route: coming back to its start, taking an order into it. */
interface ManualAssignApi : BaseApi {

    @POST("set-courier-arrived-at-start-point")
    fun setArrivedAtStartPoint(@Body request: ContractRequest): Single<ContractActionResponse>

    @POST("add-order-to-contract")
    fun addOrderToContract(@Body request: ContractOrderRequest): Single<ContractActionResponse>
}

class ContractRequest(@SerializedName("time_slot_contract_id") val contractId: Long)

class ContractOrderRequest(
    @SerializedName("time_slot_contract_id") val contractId: Long,
    @SerializedName("order_id") val orderId: Long,
)

/**
 * Stays null when the answer has no result; SetArrivedAtStartPointResult.fromValue maps null to
 * Failed.
 */
class ContractActionResponse : NetworkResponse() {
    @SerializedName("result")
    val result: String? = null
}
