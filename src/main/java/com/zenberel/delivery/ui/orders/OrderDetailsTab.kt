package com.zenberel.delivery.ui.orders

import androidx.fragment.app.Fragment

interface OrderDetailsTab {
    enum class Key {
        INFORMATION, INSTRUCTIONS, RATE_CLIENT, TRANSACTIONS
    }

    val key: Key

    fun asFragment(): Fragment

    fun isAvailable(): Boolean

    /**
     * Does nothing by default. Override it to react when the tab is shown.
     */
    fun onTabShown() = Unit
}
