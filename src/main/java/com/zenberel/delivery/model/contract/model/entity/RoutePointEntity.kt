/*
 * Turns a network point record into a route point that can also be used as a geofence point, with
 * the point id as its geofence key. The companion factory is the only way shown to build one from
 * a record. It copies most fields as they are, fills in defaults for missing data, and parses
 * dates and the pay amount. Only parentId can be changed after construction.
 */
package com.zenberel.delivery.model.contract.model.entity

import java.math.BigDecimal

import org.joda.time.DateTime

import ru.mibetec.base.utils.GeofencePoint

import ue.PointDto

data class RoutePointEntity(
    val pointId: Int,
    val orderId: Int,

    var parentId: Int? = null,

    override val address: String,
    override val lat: Double,
    override val lon: Double,

    val subwayStationName: String?,
    val subwayStationColor: String?,

    val estimatedArrivalDatetime: DateTime?,
    val estimatedLateArrivalDatetime: DateTime?,
    val estimatedVisitedDatetime: DateTime?,

    val executionStatus: ExecutionStatus?,

    val compositePayAmount: BigDecimal,

    val isTimeHidden: Boolean,

    val pointDeliveryStatus: PointDeliveryStatus?,
) : GeofencePoint {
    /**
     * The key is the point id as text, so pointId 42 gives "42".
     */
    override val uniqueId: String
        get() = pointId.toString()

    companion object RoutePointFactory {
        // If pointId or orderId is null, this throws NullPointerException. A missing address
        // becomes an empty string, and missing coordinates become 0.0 and 0.0. A missing amount
        // becomes zero. Each date is parsed only when present, and a malformed date string makes
        // DateTime.parse throw. Both status values are looked up without regard to letter case.
        fun fromDto(pointDto: PointDto): RoutePointEntity {
            return RoutePointEntity(
                pointId = pointDto.pointId!!,
                orderId = pointDto.orderId!!,
                address = pointDto.address.orEmpty(),
                lat = pointDto.lat ?: 0.0,
                lon = pointDto.lon ?: 0.0,
                subwayStationName = pointDto.subwayStationName,
                subwayStationColor = pointDto.subwayStationColor,
                estimatedArrivalDatetime = pointDto.estimatedArrivalDatetime?.let { DateTime.parse(it) },
                estimatedLateArrivalDatetime = pointDto.estimatedLateArrivalDatetime?.let { DateTime.parse(it) },
                estimatedVisitedDatetime = pointDto.estimatedVisitedDatetime?.let { DateTime.parse(it) },
                executionStatus = ExecutionStatus.findIgnoreCase(pointDto.executionStatus),
                compositePayAmount = pointDto.compositePayAmount?.let { BigDecimal(it) } ?: BigDecimal.ZERO,

                // Time stays hidden when the flag is missing
                isTimeHidden = pointDto.isTimeHidden ?: true,
                pointDeliveryStatus = PointDeliveryStatus.findIgnoreCase(pointDto.pointDeliveryStatus),
            )
        }
    }
}
