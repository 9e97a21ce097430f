/*
 * Lets the OY! screen's host close it with a successful result.
 */
package com.zenberel.delivery.ui.checkin.oy_app

/** Ends the OY! payment screen. */
interface OyAppCheckInCoordinator {
    fun finishWithOk()
}
