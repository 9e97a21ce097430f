/*
 * Retrofit interface for the courier account endpoints. Each method returns an RxJava Single or
 * Completable, and the request runs when that is subscribed. Every call except account deletion
 * returns a refreshed CourierWithRelations, so callers can replace their local courier with the
 * reply.
 */
package courier

import io.reactivex.Completable
import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

import ru.mibetec.base.model.network.BaseApi
import ru.mibetec.model.courier.local.models.CourierWithRelations

interface CourierApi : BaseApi {

    @GET("courier-profile")
    fun load(@Query("unique_device_id") deviceId: String) : Single<CourierWithRelations>

    @POST("login")
    fun login(@Body body: LoginRequest) : Single<CourierWithRelations>

    /**
     * Takes a raw string map instead of a typed request, so the caller chooses the JSON field
     * names.
     */
    @POST("register-courier")
    fun register(@Body body: Map<String, String>) : Single<CourierWithRelations>

    @POST("set-courier-is-working")
    fun changeWorkingState(@Body body: ChangeWorkingStateRequest): Single<CourierWithRelations>

    /**
     * Completable: the caller learns only success or error, and no reply body is parsed.
     */
    @POST("delete-courier-account")
    fun deleteCourierAccount(@Body request: DeleteCourierAccountRequest): Completable

    @POST("set-taxi-mode-auto-assign")
    fun changeAutoAssignInTaxiModeState(@Body body: ChangeAutoAssignInTaxiModeState): Single<CourierWithRelations>
}
