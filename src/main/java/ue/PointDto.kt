package ue

import com.google.gson.annotations.SerializedName

/** One point of a contract's route as the backend sends it (`route_points`). */
data class PointDto(
    @SerializedName("point_id") val pointId: Int? = null,
    @SerializedName("order_id") val orderId: Int? = null,
    @SerializedName("address") val address: String? = null,
    @SerializedName("latitude") val lat: Double? = null,
    @SerializedName("longitude") val lon: Double? = null,
    @SerializedName("subway_station_name") val subwayStationName: String? = null,
    @SerializedName("subway_station_color") val subwayStationColor: String? = null,
    @SerializedName("estimated_arrival_datetime") val estimatedArrivalDatetime: String? = null,
    @SerializedName("estimated_late_arrival_datetime") val estimatedLateArrivalDatetime: String? = null,
    @SerializedName("estimated_visited_datetime") val estimatedVisitedDatetime: String? = null,
    @SerializedName("execution_status") val executionStatus: String? = null,
    @SerializedName("composite_pay_amount") val compositePayAmount: String? = null,
    @SerializedName("is_time_hidden") val isTimeHidden: Boolean? = null,
    @SerializedName("point_delivery_status") val pointDeliveryStatus: String? = null,
)
