/*
 * Retrofit interface for vehicles. A Single fetches the vehicle type catalogue, and three
 * Completable posts add, edit or delete a vehicle, each signalling only success or failure.
 */
package vehicle

import io.reactivex.Completable
import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

import ru.mibetec.base.model.network.BaseApi

interface VehicleApi : BaseApi {
    @GET("vehicle-types")
    fun queryVehicleTypes(): Single<VehicleTypesResponse>

    @POST("add-vehicle")
    fun add(@Body dto: AddVehicleReq): Completable

    @POST("delete-vehicle")
    fun deleteVehicleById(@Body dto: DeleteVehicleRequest): Completable

    @POST("edit-vehicle")
    fun edit(@Body dto: EditVehicleReq): Completable
}
