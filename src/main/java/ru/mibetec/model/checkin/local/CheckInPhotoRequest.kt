/*
 * Sends a photo check-in: the photo bytes are Base64-encoded and posted in a CheckInPhotoBody with
 * the order, point, formatted timestamp, location, comment, recipient and scan count.
 */
package ru.mibetec.model.checkin.local

import android.util.Base64
import checkinapi.CheckInApi
import checkinapi.CheckInPhotoBody
import checkinapi.CheckInResponse
import io.reactivex.Single
import qm.DateFormatter

class CheckInPhotoRequest(checkIn: CheckIn.Photo, private val api: CheckInApi, isQueued: Boolean = false)
    : CheckInOfflineRequest(checkIn, isQueued) {

    /**
     * submit reaches the upload here; calling submitWithPhoto directly bypasses the state tracking
     * and de-duplication of submit.
     */
    override fun performRequest(checkIn: CheckIn): Single<CheckInResponse> {
        return submitWithPhoto(checkIn as CheckIn.Photo)
    }

    fun submitWithPhoto(checkIn: CheckIn.Photo): Single<CheckInResponse> {
        // NO_PADDING drops the trailing '=' and NO_WRAP drops line breaks, so 4 photo bytes encode
        // to 6 characters rather than 8.
        val photo = Base64.encodeToString(checkIn.photo, Base64.NO_PADDING or Base64.NO_WRAP)
        // Arguments are positional. Here the comment precedes the recipient, the reverse of
        // CheckInSignatureBody, so the order must match this constructor.
        return api.checkInWithPhoto(CheckInPhotoBody(checkIn.orderId,
                                                     checkIn.pointId,
                                                     DateFormatter.format(checkIn.timestamp),
                                                     checkIn.latitude,
                                                     checkIn.longitude,
                                                     checkIn.comment,
                                                     checkIn.recipientName,
                                                     checkIn.skuScanCount,
                                                     photo))
    }
}
