/*
 * Maps payout DTOs to the local PayoutTransaction, parsing amount as BigDecimal and timestamps as
 * Joda DateTime.
 */
package courier

import java.math.BigDecimal

import org.joda.time.DateTime

import ru.mibetec.model.courier.local.PayoutTransaction

/**
 * A null id or createdDatetime throws NullPointerException. A missing amount becomes zero and an
 * unknown status becomes CREATED. An approval time is dropped while the status is CREATED:
 * "created" with an approved timestamp gives a null approvedDateTime.
 */
fun PayoutTransactionDto.toPayoutTransaction() = PayoutTransaction(
    id = id!!,
    amount = amount?.let { BigDecimal(it) } ?: BigDecimal.ZERO,
    status = PayoutTransaction.Status.values().firstOrNull { it.name.equals(status, ignoreCase = true) } ?: PayoutTransaction.Status.CREATED,
    createdDateTime = DateTime(createdDatetime!!),
    approvedDateTime = approvedDatetime?.let{DateTime(it)}?.takeIf { "CREATED".equals(status, ignoreCase = true).not() },
    completedDateTime = completedDatetime?.let{DateTime(it)},
    failedMessage = failedMessage
)
