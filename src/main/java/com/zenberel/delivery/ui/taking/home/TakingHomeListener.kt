/*
 * Two navigation requests the orders tab's home sends to its flow.
 */
package com.zenberel.delivery.ui.taking.home

/** The orders tab's flow, as its home screen asks it to open the screens beside the orders. */
interface TakingHomeListener {
    fun openSecondaryScreen()
    fun openPrimaryScreen()
}
