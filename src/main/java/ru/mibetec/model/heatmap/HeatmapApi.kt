/*
 * Declares the Retrofit call for one heat map layer and the Gson classes its JSON reply is read
 * into. Every DTO field has a default, so a key missing from the reply leaves null, zero or 0.0
 * instead of failing. HeatmapProvider then turns these into coloured cells and a legend.
 */
package ru.mibetec.model.heatmap

import com.google.gson.annotations.SerializedName
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query
import ru.mibetec.base.model.network.BaseApi
import ru.mibetec.base.model.network.NetworkResponse

/**
 * The bounds are sent as minimum and maximum latitude and longitude: south and west are the
 * minimums, and north and east are the maximums.
 */
interface HeatmapApi : BaseApi {

    /** The cells of the heat map [layer] (`demand_heatmap`, `price_surge_heatmap`) inside the bounds, with its legend. */
    @GET("heatmap")
    fun getHeatmap(
        @Query("layer") layer: String,
        @Query("min_latitude") south: Double,
        @Query("min_longitude") west: Double,
        @Query("max_latitude") north: Double,
        @Query("max_longitude") east: Double,
    ): Single<HeatmapResponse>
}

/**
 * Both parts may be null, and the provider reads a missing one as empty.
 */
class HeatmapResponse(
    @SerializedName("cells") val cells: List<HeatmapCellDto>? = null,
    @SerializedName("legend") val legend: HeatmapLegendDto? = null,
) : NetworkResponse()

/** A hexagon of the heat map: its corners and its [level] on the legend's scale (an index of its colours). */
class HeatmapCellDto(
    @SerializedName("polygon") val polygon: List<PointDto>? = null,
    @SerializedName("level") val level: Int = 0,
)

/**
 * A coordinate missing from the reply reads as 0.0.
 */
class PointDto(
    @SerializedName("latitude") val latitude: Double = 0.0,
    @SerializedName("longitude") val longitude: Double = 0.0,
)

/** The scale of the layer: [colors] ("#RRGGBB") from low to high, the labels of its two ends. */
class HeatmapLegendDto(
    @SerializedName("title") val title: String? = null,
    @SerializedName("colors") val colors: List<String>? = null,
    @SerializedName("min_label") val minLabel: String? = null,
    @SerializedName("max_label") val maxLabel: String? = null,
)
