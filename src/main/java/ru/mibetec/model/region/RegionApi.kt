/*
 * Declares the Retrofit call that fetches the service's regions; when the answer has no regions
 * field, it stays null in RegionsResponse.
 */
package ru.mibetec.model.region

import com.google.gson.annotations.SerializedName
import io.reactivex.Single
import retrofit2.http.GET
import ru.mibetec.base.model.network.BaseApi
import ru.mibetec.base.model.network.NetworkResponse
import ru.mibetec.model.region.local.Region

interface RegionApi : BaseApi {

    class RegionsResponse : NetworkResponse() {
        @SerializedName("regions")
        var regions: List<Region>? = null
    }

    @GET("regions")
    fun queryRegions(): Single<RegionsResponse>
}
