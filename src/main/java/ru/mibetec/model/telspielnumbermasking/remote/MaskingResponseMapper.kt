/*
 * Copies only jobId and number, either of which is null when the answer lacked it.
 */
package ru.mibetec.model.telspielnumbermasking.remote

import ru.mibetec.model.telspielnumbermasking.local.MaskingRecord

/** Turns Tel Spiel's answer into a record to keep; the order, point and expiry are set by the caller. */
object MaskingResponseMapper {
    @JvmStatic
    fun map(response: MaskingResponse): MaskingRecord = MaskingRecord(jobId = response.jobId, number = response.number)
}
