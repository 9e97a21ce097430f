package ru.mibetec.model.telspielnumbermasking.local

import org.joda.time.DateTime

/** A masked number kept for one order point until [expiresAt]. */
data class MaskingRecord(
    val jobId: String?,
    val number: String?,
    var orderId: String? = null,
    var pointId: String? = null,
    var expiresAt: DateTime? = null
)
