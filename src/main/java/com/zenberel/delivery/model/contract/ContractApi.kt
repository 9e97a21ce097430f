/*
 * Retrofit calls for the contract. getContract returns the contract, its route points, the
 * start-point arrival info and the pending result in one answer, which
 * ContractProvider.refreshContract turns into a ContractEvent. cancelContract posts the courier
 * pool id.
 */
package com.zenberel.delivery.model.contract

import com.google.gson.annotations.SerializedName
import com.zenberel.delivery.model.contract.model.entity.ContractEntity
import com.zenberel.delivery.model.contract.model.entity.ContractPendingResult
import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import ru.mibetec.base.model.network.BaseApi
import ru.mibetec.base.model.network.NetworkResponse
import ue.PointDto
import ue.RouteDto

/** The courier's current contract (route) on the backend. */
interface ContractApi : BaseApi {

    @GET("courier-contract")
    fun getContract(): Single<ContractResponse>

    @POST("cancel-contract")
    fun cancelContract(@Body request: CancelContractRequest): Completable
}

/**
 * Every member is optional. A null contract is read as no contract by ContractProvider, even when
 * route points or a pending result are present.
 */
class ContractResponse : NetworkResponse() {
    /** Null when the courier has no contract. */
    @SerializedName("contract")
    val contract: ContractEntity? = null

    @SerializedName("route_points")
    val routePoints: List<PointDto>? = null

    @SerializedName("requires_verified_courier")
    val requiresVerifiedCourier: Boolean = false

    @SerializedName("start_point_arrival_info")
    val startPointArrivalInfo: RouteDto.StartPointDto? = null

    @SerializedName("pending_result")
    val pendingResult: ContractPendingResult? = null
}

/**
 * courierPoolId is the raw value of a CourierPoolId.
 */
class CancelContractRequest(@SerializedName("courier_pool_id") val courierPoolId: Long)
