/*
 * Fetches the courier's statistics for a period; the response carries per-period earnings, the
 * totals and three templated breakdowns.
 */
package ru.mibetec.model.courier.statistics

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import io.reactivex.Single
import java.math.BigDecimal
import retrofit2.http.GET
import retrofit2.http.Query
import ru.mibetec.base.model.network.BaseApi
import ru.mibetec.base.model.network.NetworkResponse

interface CourierStatisticsApi : BaseApi {

    /** The statistics of the period of [length] that begins on [date] (yyyy-MM-dd); a null date: the latest. */
    @GET("courier-statistics")
    fun queryStatistics(@Query("period") length: String, @Query("date") date: String?): Single<CourierStatisticsResponse>
}

/**
 * Every field may be absent; the provider substitutes zero totals and empty rows.
 */
class CourierStatisticsResponse : NetworkResponse() {
    @SerializedName("earnings_by_period") val earningsByPeriod: List<PeriodEarnings>? = null
    @SerializedName("total_earnings") val totalEarnings: BigDecimal? = null
    @SerializedName("total_points") val totalPoints: BigDecimal? = null
    /**
     * No SerializedName is needed because these JSON keys match the field names.
     */
    val earnings: Section? = null
    val orders: Section? = null
    val timeslots: Section? = null

    /**
     * start must be an ISO local date, since the provider parses it with LocalDate.parse and a bad
     * value fails the request.
     */
    class PeriodEarnings(val start: String, val amount: BigDecimal)

    /** A breakdown: its title and rows, each an API template. */
    class Section(val title: JsonObject?, val items: List<Item>?) {
        class Item(val icon: String?, val value: JsonObject?, val label: JsonObject?)
    }
}
