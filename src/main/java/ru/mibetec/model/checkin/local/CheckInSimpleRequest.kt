package ru.mibetec.model.checkin.local

import checkinapi.CheckInApi
import checkinapi.CheckInResponse
import checkinapi.CheckInSimpleBody
import io.reactivex.Single
import formatting.PointFormatter

class CheckInSimpleRequest(checkIn: CheckIn.Simple,
                           private val api: CheckInApi,
                           isQueued: Boolean = false
) : CheckInOfflineRequest(checkIn, isQueued) {

    /**
     * The cast holds because the constructor accepts only CheckIn.Simple, and the base class
     * passes back that same checkIn.
     */
    override fun performRequest(checkIn: CheckIn): Single<CheckInResponse> {
        return submitSimple(checkIn as CheckIn.Simple)
    }

    fun submitSimple(checkIn: CheckIn.Simple): Single<CheckInResponse> {
        // Arguments are positional and must follow CheckInSimpleBody's constructor order.
        return api.checkInSimple(CheckInSimpleBody(
                checkIn.orderId,
                checkIn.clientCode,
                PointFormatter.format(checkIn.point),
                checkIn.note,
                checkIn.location,
                checkIn.attempt
        ))
    }
}
