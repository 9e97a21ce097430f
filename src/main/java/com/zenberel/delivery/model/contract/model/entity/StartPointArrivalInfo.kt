/*
 * Holds where the courier's route starts and when the courier is expected back there, built from a
 * route's start point record.
 */
package com.zenberel.delivery.model.contract.model.entity

import org.joda.time.DateTime

import ru.mibetec.base.model.location.GeoPoint

import ue.RouteDto

data class StartPointArrivalInfo(
    val address: String,
    val point: GeoPoint,
    val color: String?,
    val hasCourierReturned: Boolean,
    val expectedArrivalDateTime: DateTime,
) {

    /**
     * Address, latitude, longitude and expected arrival must all be present, or this throws
     * NullPointerException. If the returned flag is missing, it is taken as false.
     */
    constructor(dto: RouteDto.StartPointDto) : this(
        address = dto.address!!,
        point = GeoPoint(dto.lat!!, dto.lon!!),
        color = dto.color,
        hasCourierReturned = dto.hasCourierReturned ?: false,
        expectedArrivalDateTime = DateTime(dto.expectedArrivalDateTime!!),
    )
}
