package ue

import com.google.gson.annotations.SerializedName

/** The parts of a contract's route the backend sends beside its points. */
class RouteDto {

    /** Where the route starts and the courier comes back to (`start_point_arrival_info`). */
    data class StartPointDto(
        @SerializedName("address") val address: String? = null,
        @SerializedName("latitude") val lat: Double? = null,
        @SerializedName("longitude") val lon: Double? = null,
        @SerializedName("color") val color: String? = null,
        @SerializedName("has_courier_returned") val hasCourierReturned: Boolean? = null,
        @SerializedName("expected_arrival_datetime") val expectedArrivalDateTime: String? = null,
    )
}
