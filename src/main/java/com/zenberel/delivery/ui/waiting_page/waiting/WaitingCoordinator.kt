package com.zenberel.delivery.ui.waiting_page.waiting

import com.zenberel.delivery.ui.profile.confirmemail.ConfirmEmailCoordinator

/** What the waiting screens ask of the waiting page's flow. */
interface WaitingCoordinator : ConfirmEmailCoordinator {
    /** A screen of the flow shows the surge indicator, which a courier who may not work never sees. */
    fun onSurgeIndicatorShown()
}
