/*
 * Fetches the route-time variants as strings and parses each one with Joda's DateTime.parse.
 */
package ru.mibetec.model.singletapbooking.local

import ru.mibetec.base.model.network.BaseApi
import com.google.gson.annotations.SerializedName
import io.reactivex.Single
import org.joda.time.DateTime
import retrofit2.http.GET
import ru.mibetec.base.model.network.NetworkResponse

/** The times a courier may ask support to build a route of orders until (nice-route-time-variants). */
class SingleTapBookingProvider(private val api: SingleTapBookingApi) {

    /**
     * A missing list gives an empty result. A single string that cannot be parsed throws inside
     * map, so the whole Single fails.
     */
    fun fetchAvailableVariants(): Single<List<DateTime>> =
        api.queryVariants().map { response -> response.variants.orEmpty().map(DateTime::parse) }

    interface SingleTapBookingApi : BaseApi {
        @GET("nice-route-time-variants")
        fun queryVariants(): Single<VariantsResponse>
    }

    class VariantsResponse(@SerializedName("variants") val variants: List<String>? = null) : NetworkResponse()
}
