/*
 * Describes one payout of the courier's balance: the amount, its status and when it was created,
 * approved or completed. Only the creation time is always present; the other times and
 * failedMessage are nullable.
 */
package ru.mibetec.model.courier.local

import java.io.Serializable
import java.math.BigDecimal
import org.joda.time.DateTime

/** A payout of the courier's balance (GET payout-transactions) and where it stands. */
data class PayoutTransaction(
    val id: Long,
    val amount: BigDecimal,
    val status: Status,
    val createdDateTime: DateTime,
    val approvedDateTime: DateTime?,
    val completedDateTime: DateTime?,
    val failedMessage: String?,
) : Serializable {
    enum class Status { CREATED, FROZEN, APPROVED, PENDING, CANCELED, FAILED, COMPLETED }
}
