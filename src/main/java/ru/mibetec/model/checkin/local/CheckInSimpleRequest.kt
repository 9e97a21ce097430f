/*
 * Sends a client-code check-in. It is the only kind here with no binary payload, comment or
 * recipient: a CheckInSimpleBody holds just the order, point, formatted timestamp, location and
 * scan count.
 */
package ru.mibetec.model.checkin.local

import checkinapi.CheckInApi
import checkinapi.CheckInResponse
import checkinapi.CheckInSimpleBody
import io.reactivex.Single
import qm.DateFormatter

class CheckInSimpleRequest(checkIn: CheckIn.ClientCode,
                           private val api: CheckInApi,
                           isQueued: Boolean = false
) : CheckInOfflineRequest(checkIn, isQueued) {

    /**
     * The cast holds because the constructor accepts only CheckIn.ClientCode, and the base class
     * passes back that same checkIn.
     */
    override fun performRequest(checkIn: CheckIn): Single<CheckInResponse> {
        return submitSimple(checkIn as CheckIn.ClientCode)
    }

    /**
     * Calling this directly skips submit, so no state change, de-duplication or offline queuing
     * applies to the result.
     */
    fun submitSimple(checkIn: CheckIn.ClientCode): Single<CheckInResponse> {
        return api.checkInSimple(CheckInSimpleBody(
                checkIn.orderId,
                checkIn.pointId,
                DateFormatter.format(checkIn.timestamp),
                checkIn.latitude,
                checkIn.longitude,
                checkIn.skuScanCount
        ))
    }
}
