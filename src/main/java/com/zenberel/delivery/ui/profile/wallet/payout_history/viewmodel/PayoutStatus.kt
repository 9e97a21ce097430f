/*
 * Maps each payout transaction status to a localized label, folding seven statuses into four
 * strings read from the given resources.
 */
package com.zenberel.delivery.ui.profile.wallet.payout_history.viewmodel

import app.resources.ResourceIds
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.model.courier.local.PayoutTransaction

fun PayoutTransaction.Status.toLocalizedStatus(strings: StringResources): String {
    // With no else branch, a new Status value stops compilation until mapped here.
    return when (this) {
        // Frozen payouts show the created label.
        PayoutTransaction.Status.CREATED, PayoutTransaction.Status.FROZEN -> strings.getString(
            ResourceIds.payoutStatusCreated
        )

        PayoutTransaction.Status.APPROVED, PayoutTransaction.Status.PENDING -> strings.getString(
            ResourceIds.payoutStatusApproved
        )

        // Failed payouts read as canceled.
        PayoutTransaction.Status.CANCELED, PayoutTransaction.Status.FAILED -> strings.getString(
            ResourceIds.payoutStatusCanceled
        )

        PayoutTransaction.Status.COMPLETED -> strings.getString(
            ResourceIds.payoutStatusCompleted
        )
    }
}
