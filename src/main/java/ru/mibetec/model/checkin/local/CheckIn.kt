/*
 * Models a stored check-in as a sealed hierarchy of three kinds. All share the order, point, time,
 * optional coordinates and optional scan count. Photo and Signature also carry a comment, the
 * recipient's name and the image bytes, so a `when` over CheckIn must cover all three.
 */
package ru.mibetec.model.checkin.local

import org.joda.time.DateTime

/**
 * A check-in at a point as it is stored until the server has it: simply (the recipient's code is
 * not needed), with a photo or with the recipient's signature.
 */
sealed class CheckIn {
    /**
     * orderId and pointId together identify a check-in in CheckInDao, which keeps at most one per
     * pair for each kind.
     */
    abstract val orderId: String
    abstract val pointId: String
    abstract val timestamp: DateTime
    abstract val latitude: Double?
    abstract val longitude: Double?
    abstract val skuScanCount: Int?

    data class ClientCode(
        override val orderId: String,
        override val pointId: String,
        override val timestamp: DateTime,
        override val latitude: Double?,
        override val longitude: Double?,
        override val skuScanCount: Int?,
    ) : CheckIn()

    /**
     * Photo is a plain class, not a data class, so it compares by identity and its ByteArray
     * contents never take part in equality.
     */
    class Photo(
        override val orderId: String,
        override val pointId: String,
        override val timestamp: DateTime,
        override val latitude: Double?,
        override val longitude: Double?,
        val comment: String?,
        val recipientName: String?,
        override val skuScanCount: Int?,
        val photo: ByteArray,
    ) : CheckIn()

    /**
     * Like Photo, Signature compares by identity, so two signatures with the same bytes are still
     * different objects.
     */
    class Signature(
        override val orderId: String,
        override val pointId: String,
        override val timestamp: DateTime,
        override val latitude: Double?,
        override val longitude: Double?,
        val comment: String?,
        val recipientName: String?,
        override val skuScanCount: Int?,
        val signature: ByteArray,
    ) : CheckIn()
}
