/*
 * Names the three waiting-screen content pages whose content comes from the backend, each with the
 * key the backend uses for it.
 */
package com.zenberel.delivery.model.waiting_page.local

/** The pages whose picture, text and button the backend gives (waiting-page-state), by [key]. */
enum class WaitingPageContentPageType(val key: String) {
    WAITING("waiting"),
    RESUBMIT("resubmit"),
    APPROVED("approved"),
}
