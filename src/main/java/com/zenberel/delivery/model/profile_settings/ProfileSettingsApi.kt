/*
 * Declares Retrofit POST endpoints: profile edits send a key-value map and return the updated
 * courier, while email confirmation only completes.
 */
package com.zenberel.delivery.model.profile_settings

import retrofit2.http.Body
import retrofit2.http.POST
import io.reactivex.Completable
import io.reactivex.Single
import ru.mibetec.base.model.network.BaseApi
import ru.mibetec.model.courier.local.models.CourierWithRelations

interface ProfileSettingsApi : BaseApi {

    @POST("edit-courier-profile")
    fun editCourierProfile(@Body body: Map<String, @JvmSuppressWildcards Any>): Single<CourierWithRelations>

    @POST("confirm-email")
    fun sendEmailConfirmation(): Completable
}
