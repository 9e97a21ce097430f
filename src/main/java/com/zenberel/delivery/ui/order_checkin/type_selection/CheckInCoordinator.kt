/*
 * Lets the check-in type screen hand control back to its flow.
 */
package com.zenberel.delivery.ui.order_checkin.type_selection

/** What the check-in type screen reports to the flow that hosts it. */
interface CheckInCoordinator {
    /** The step is done: the next step opens, or the flow closes after the last one. */
    fun goToNextStep()

    fun onCancel()
}
