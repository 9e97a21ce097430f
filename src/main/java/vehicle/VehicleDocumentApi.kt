/*
 * Fetches a vehicle's registration image. A null vehicle id makes Retrofit leave the query
 * parameter out.
 */
package vehicle

import io.reactivex.Single

import retrofit2.http.GET
import retrofit2.http.Query

import ru.mibetec.base.model.network.BaseApi

interface VehicleDocumentApi : BaseApi {

    @GET("image-vehicle-registration")
    fun download(@Query("vehicle_id") vehicleId: String?): Single<VehicleRegistrationResponse>
}
