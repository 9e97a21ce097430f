/*
 * Declares the GET locales call: the country code goes as a query parameter, and the answer is a
 * list of language codes that is null when absent.
 */
package ru.mibetec.model.server_locale

import com.google.gson.annotations.SerializedName
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query
import ru.mibetec.base.model.network.BaseApi

interface ServerLocaleApi : BaseApi {

    /** The language codes the server offers couriers of [countryCode]. */
    @GET("locales")
    fun getLocales(@Query("country_code") countryCode: String): Single<LocalesResponse>

    class LocalesResponse(@SerializedName("locales") val locales: List<String>?)
}
