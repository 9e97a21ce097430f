package ru.mibetec.model.telspielnumbermasking

import io.reactivex.Single
import ru.mibetec.model.telspielnumbermasking.local.MaskingRecord
import ru.mibetec.model.telspielnumbermasking.remote.MaskingResponse

/** Masks the phone number between a courier and the client of an order's point. */
interface NumberMaskingProvider {

    /** A masked number for the point, reused while it has not expired. */
    fun createMaskedNumber(orderId: String, pointId: String): Single<MaskingRecord>

    /** Ends the masking job of the point and forgets it. */
    fun cancelMaskedNumber(orderId: String, pointId: String): Single<MaskingResponse>
}
