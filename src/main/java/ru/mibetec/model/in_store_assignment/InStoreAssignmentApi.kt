/*
 * Declares the two POST calls of in-store work and their JSON bodies: one announces arrival at a
 * store with the courier's coordinates, and the other claims an order by its scanned QR code.
 */
package ru.mibetec.model.in_store_assignment

import com.google.gson.annotations.SerializedName
import io.reactivex.Completable
import retrofit2.http.Body
import retrofit2.http.POST
import ru.mibetec.base.model.network.BaseApi

interface InStoreAssignmentApi : BaseApi {

    @POST("arrive-at-store")
    fun arriveAtStore(@Body request: ArriveAtStoreRequest): Completable

    @POST("acquire-store-order")
    fun acquireStoreOrder(@Body request: AcquireStoreOrderRequest): Completable
}

/**
 * The coordinates are nullable, so arrival can be sent without a known location.
 */
class ArriveAtStoreRequest(
    @SerializedName("store_id") val storeId: Long,
    @SerializedName("latitude") val latitude: Double?,
    @SerializedName("longitude") val longitude: Double?,
)

class AcquireStoreOrderRequest(
    @SerializedName("store_id") val storeId: Long,
    @SerializedName("qr_code") val qrCode: String,
)
