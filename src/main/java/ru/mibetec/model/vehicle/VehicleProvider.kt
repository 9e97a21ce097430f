/*
 * Wraps two Retrofit APIs: one for vehicle types and the courier's vehicles, and one for the
 * registration document. vehicleTypes is a NetworkResource whose fetch flattens the type tree and
 * caches the flat list in memory. getTransportTypes reads the resource's last snapshot and never
 * fetches. saveVehicle encodes an optional photo as base64 JPEG and chooses add or edit by whether
 * an id is given. loadCertificate decodes the base64 answer back into a Bitmap.
 */
package ru.mibetec.model.vehicle

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import io.reactivex.Completable
import io.reactivex.Single
import java.io.ByteArrayOutputStream
import org.joda.time.Period
import ru.mibetec.base.model.network.NetworkClientBuilder
import ru.mibetec.base.model.network_resource.NetworkResource
import ru.mibetec.model.vehicle.local.VehicleType
import time.DateTimeProvider
import vehicle.AddVehicleReq
import vehicle.DeleteVehicleRequest
import vehicle.EditVehicleReq
import vehicle.VehicleApi
import vehicle.VehicleDocumentApi

/** The vehicle types of the backend (GET vehicle-types) and the courier's own vehicles. */
class VehicleProvider(
    networkClientBuilder: NetworkClientBuilder,
    clock: DateTimeProvider,
) {
    private val api = networkClientBuilder.createApi(VehicleApi::class, "vehicles")
    private val documentApi = networkClientBuilder.createApi(VehicleDocumentApi::class, "vehicle-documents")

    /**
     * Every vehicle type of the tree, parents before their children (each with its parentId), so
     * a screen can pick one level of the tree. Kept in memory for an hour.
     */
    val vehicleTypes: NetworkResource<List<VehicleType>> =
        object : NetworkResource<List<VehicleType>>(clock) {
            @Volatile
            private var types: List<VehicleType>? = null

            // The list is cached only after a successful fetch, so a failed fetch leaves the
            // previous list in place.
            override fun fetchRemote(): Single<List<VehicleType>> = api.queryVehicleTypes()
                .map { response -> flatten(VehicleType.fromDtos(response.vehicleTypes.orEmpty())) }
                .doOnSuccess { types = it }

            // Null until the first successful fetch.
            override fun readCached(): List<VehicleType>? = types

            override fun maxAge(): Period = Period.hours(1)
        }

    /** The types a new courier chooses among: the selectable ones of the tree's top level, as last fetched. */
    fun getTransportTypes(): List<VehicleType> =
        vehicleTypes.snapshot.data.let { it as? List<*> }.orEmpty().filterIsInstance<VehicleType>()
            .filter { it.parentId == null && it.isActive }

    /**
     * Depth-first, parent first: a tree A(B(C), D) gives [A, B, C, D], so each parent comes right
     * before its own subtree.
     */
    private fun flatten(types: List<VehicleType>): List<VehicleType> = types.flatMap { listOf(it) + flatten(it.children) }

    fun deleteVehicle(vehicleId: String): Completable = api.deleteVehicleById(DeleteVehicleRequest(vehicleId))

    /**
     * Adds the courier's vehicle (add-vehicle), or changes the one with [vehicleId] (edit-vehicle);
     * [photo] is the registration certificate, sent as a base64 JPEG.
     */
    fun saveVehicle(
        vehicleId: String?,
        name: String?,
        volume: String?,
        tonnage: String?,
        plate: String,
        region: String?,
        color: String?,
        typeId: String?,
        photo: Bitmap?,
    ): Completable = Completable.defer {
        // This runs inside Completable.defer, so the bitmap is compressed and encoded once per
        // subscription, not when saveVehicle is called.
        val certificate = photo?.let(::toBase64)
        // A null id means a new vehicle; any id, even an empty one, goes to edit.
        if (vehicleId == null) {
            api.add(AddVehicleReq(name, volume, tonnage, plate, region, color, typeId, certificate))
        } else {
            api.edit(EditVehicleReq(vehicleId, name, volume, tonnage, plate, region, color, typeId, certificate))
        }
    }

    /** The registration certificate of the courier's vehicle [vehicleId] (image-vehicle-registration). */
    fun loadCertificate(vehicleId: String): Single<Bitmap> = documentApi.download(vehicleId).map { response ->
        val bytes = Base64.decode(requireNotNull(response.registrationBase64) { "No registration of vehicle $vehicleId" }, Base64.DEFAULT)
        // decodeByteArray gives null for bytes that are not an image, and that becomes an
        // IllegalArgumentException that fails the Single. A missing registrationBase64 fails the
        // Single the same way one step earlier.
        requireNotNull(BitmapFactory.decodeByteArray(bytes, 0, bytes.size)) { "Unreadable registration of vehicle $vehicleId" }
    }

    /**
     * Compresses at the quality below into memory. NO_WRAP keeps the base64 text free of line
     * breaks.
     */
    private fun toBase64(bitmap: Bitmap): String = ByteArrayOutputStream().use { out ->
        bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)
        Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)
    }

    private companion object {
        /**
         * JPEG quality on the 0–100 scale that Bitmap.compress takes.
         */
        const val JPEG_QUALITY = 90
    }
}
