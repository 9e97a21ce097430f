/*
 * Sends a signature check-in: the signature bytes are Base64-encoded and posted in a
 * CheckInSignatureBody with the same order, point, time, location and scan fields as a photo
 * check-in.
 */
package ru.mibetec.model.checkin.local

import android.util.Base64
import checkinapi.CheckInApi
import checkinapi.CheckInResponse
import checkinapi.CheckInSignatureBody
import io.reactivex.Single
import qm.DateFormatter

class CheckInSignatureRequest(checkIn: CheckIn.Signature,
                              private val api: CheckInApi,
                              isQueued: Boolean = false
) : CheckInOfflineRequest(checkIn, isQueued) {

    override fun performRequest(checkIn: CheckIn): Single<CheckInResponse> {
        return submitWithSignature(checkIn as CheckIn.Signature)
    }

    /**
     * Public, so a caller can send directly, outside submit's state and retry handling.
     */
    fun submitWithSignature(checkIn: CheckIn.Signature): Single<CheckInResponse> {
        // Same flags as the photo request, so both uploads carry the unpadded, single-line Base64
        // form.
        val signature = Base64.encodeToString(checkIn.signature, Base64.NO_PADDING or Base64.NO_WRAP)
        // Positional arguments: the recipient precedes the comment here, unlike CheckInPhotoBody.
        return api.checkInWithSignature(CheckInSignatureBody(
                checkIn.orderId,
                checkIn.pointId,
                DateFormatter.format(checkIn.timestamp),
                checkIn.latitude,
                checkIn.longitude,
                checkIn.recipientName,
                checkIn.comment,
                checkIn.skuScanCount,
                signature
        ))
    }
}
