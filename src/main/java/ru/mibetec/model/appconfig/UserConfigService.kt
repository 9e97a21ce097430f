/*
 * Declares the Retrofit call that fetches the signed-in courier's config as a single RxJava
 * response.
 */
package ru.mibetec.model.appconfig

import io.reactivex.Single
import retrofit2.http.GET
import ru.mibetec.base.model.network.BaseApi
import ru.mibetec.model.appconfig.client.local.RemoteConfig

interface UserConfigService : BaseApi {

    @GET("courier-config")
    fun queryUserConfig(): Single<RemoteConfig.Response>
}
