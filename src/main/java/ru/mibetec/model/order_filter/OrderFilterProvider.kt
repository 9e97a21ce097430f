/*
 * Reads and saves the courier's order filters through two endpoints. loadFilters maps the GET
 * response's DTOs into OrderFilter values, and saveFilters posts the ids to keep switched on.
 * Nothing is cached, so each load asks the server again.
 */
package ru.mibetec.model.order_filter

import com.google.gson.annotations.SerializedName
import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import ru.mibetec.base.model.network.BaseApi
import ru.mibetec.base.model.network.NetworkResponse

/**
 * The courier's filters of the available orders: the server offers them (courier-order-filters)
 * and shows the courier only the orders that pass the ones switched on (set-courier-order-filters).
 */
class OrderFilterProvider(private val api: OrderFilterApi) {

    /** One filter: its [title], and whether it narrows the available orders now. */
    data class OrderFilter(val id: String, val title: String, val isEnabled: Boolean)

    /**
     * A response without a filters field gives an empty list.
     */
    fun loadFilters(): Single<List<OrderFilter>> = api.queryFilters().map { response ->
        response.filters.orEmpty().map { OrderFilter(it.id, it.title, it.isEnabled) }
    }

    /** Switches on the filters [enabledIds] and off all others. */
    fun saveFilters(enabledIds: Collection<String>): Completable = api.setFilters(SetFiltersRequest(enabledIds.toList()))

    /**
     * Retrofit interface; the Gson names below define the JSON that the two endpoints exchange.
     */
    interface OrderFilterApi : BaseApi {
        @GET("courier-order-filters")
        fun queryFilters(): Single<FiltersResponse>

        @POST("set-courier-order-filters")
        fun setFilters(@Body request: SetFiltersRequest): Completable
    }

    class FiltersResponse(@SerializedName("filters") val filters: List<FilterDto>? = null) : NetworkResponse()

    class FilterDto(
        @SerializedName("filter_id") val id: String,
        @SerializedName("title") val title: String,
        @SerializedName("is_enabled") val isEnabled: Boolean,
    )

    /**
     * The full set of enabled ids is sent each time, so an empty collection switches every filter
     * off.
     */
    class SetFiltersRequest(@SerializedName("enabled_filter_ids") val enabledFilterIds: List<String>)
}
