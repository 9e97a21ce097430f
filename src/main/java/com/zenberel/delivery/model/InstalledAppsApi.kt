/*
 * Retrofit endpoint that posts app names in the body; the Completable reports only success or
 * failure.
 */
package com.zenberel.delivery.model

import io.reactivex.Completable
import retrofit2.http.Body
import retrofit2.http.POST
import ru.mibetec.base.model.network.BaseApi

interface InstalledAppsApi : BaseApi {
    @POST("set-installed-apps")
    fun post(@Body request: InstalledAppsRequest): Completable
}
