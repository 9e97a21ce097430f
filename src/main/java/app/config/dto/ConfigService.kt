/*
 * Retrofit GET of the config path, emitting a single ConfigResponse.
 */
package app.config.dto

import io.reactivex.Single
import retrofit2.http.GET
import ru.mibetec.base.model.network.BaseApi

interface ConfigService : BaseApi {

    @GET("config")
    fun queryConfig(): Single<ConfigResponse>
}
