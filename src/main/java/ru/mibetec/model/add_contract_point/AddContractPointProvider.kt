/*
 * Sends a chosen address, optional coordinates and an optional photo to the backend for the
 * contract currently loaded, then has the contract provider reload. AddContractPointProvider takes
 * the id from ContractProvider's current contract, builds an AddContractPointRequest, posts it
 * through AddContractPointApi and starts the refresh only after the post succeeds.
 */
package ru.mibetec.model.add_contract_point

import android.graphics.Bitmap
import android.util.Base64
import com.google.gson.annotations.SerializedName
import com.zenberel.delivery.model.contract.ContractProvider
import com.zenberel.utils.BitmapEncoder
import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.POST
import ru.mibetec.base.model.network.BaseApi
import ru.mibetec.base.utils.GeoLocation

interface AddContractPointApi : BaseApi {
    @POST("add-contract-point")
    fun addContractPoint(@Body request: AddContractPointRequest): Completable
}

class AddContractPointRequest(
    @SerializedName("time_slot_contract_id") val contractId: Long,
    @SerializedName("address") val address: String,
    @SerializedName("latitude") val latitude: Double?,
    @SerializedName("longitude") val longitude: Double?,
    /** The place's photo, a base64 JPEG; null without one. */
    @SerializedName("photo") val photo: String?,
)

/** Adds a point the courier chose to the current contract's route, then reloads the contract. */
class AddContractPointProvider(
    private val api: AddContractPointApi,
    private val contractProvider: ContractProvider,
) {
    /**
     * The contract id is read inside fromCallable, so it is taken at subscription time; with no
     * contract the chain fails with IllegalStateException before any request goes out. The refresh
     * is deferred, so it is created only once the post has completed, and a failed post skips it.
     */
    fun addContractPoint(address: String, location: GeoLocation?, photo: Bitmap?): Completable =
        Single.fromCallable { contractProvider.currentContract?.id ?: error("No contract loaded") }
            .flatMapCompletable { contractId ->
                api.addContractPoint(AddContractPointRequest(contractId, address, location?.latitude, location?.longitude, photo?.let(::encode)))
            }
            .andThen(Completable.defer { contractProvider.refreshContract() })

    /**
     * NO_WRAP keeps the base64 text free of line breaks, so it fits in one JSON string.
     */
    private fun encode(photo: Bitmap): String = Base64.encodeToString(BitmapEncoder.toByteArray(photo), Base64.NO_WRAP)
}
