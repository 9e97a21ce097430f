package ru.mibetec.model.vehicle

import io.reactivex.Completable
import io.reactivex.Single
import org.joda.time.Period
import ru.mibetec.base.model.network.NetworkClientBuilder
import ru.mibetec.base.model.network_resource.NetworkResource
import ru.mibetec.model.vehicle.local.VehicleType
import time.DateTimeProvider
import vehicle.DeleteVehicleRequest
import vehicle.VehicleApi

/** The vehicle types of the backend (GET vehicle-types) and the courier's own vehicles. */
class VehicleProvider(
    networkClientBuilder: NetworkClientBuilder,
    clock: DateTimeProvider,
) {
    private val api = networkClientBuilder.createApi(VehicleApi::class, "vehicles")

    /**
     * Every vehicle type of the tree, parents before their children (each with its parentId), so
     * a screen can pick one level of the tree. Kept in memory for an hour.
     */
    val vehicleTypes: NetworkResource<List<VehicleType>> =
        object : NetworkResource<List<VehicleType>>(clock) {
            @Volatile
            private var types: List<VehicleType>? = null

            override fun fetchRemote(): Single<List<VehicleType>> = api.queryVehicleTypes()
                .map { response -> flatten(VehicleType.fromDtos(response.vehicleTypes.orEmpty())) }
                .doOnSuccess { types = it }

            override fun readCached(): List<VehicleType>? = types

            override fun maxAge(): Period = Period.hours(1)
        }

    /** The types a new courier chooses among: the selectable ones of the tree's top level, as last fetched. */
    fun getTransportTypes(): List<VehicleType> =
        vehicleTypes.snapshot.data.let { it as? List<*> }.orEmpty().filterIsInstance<VehicleType>()
            .filter { it.parentId == null && it.isActive }

    private fun flatten(types: List<VehicleType>): List<VehicleType> = types.flatMap { listOf(it) + flatten(it.children) }

    fun deleteVehicle(vehicleId: String): Completable = api.deleteVehicleById(DeleteVehicleRequest(vehicleId))
}
