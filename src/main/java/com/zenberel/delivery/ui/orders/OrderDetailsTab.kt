/*
 * Describes an order details tab by key, analytics screen, fragment and availability, with an
 * onTabShown hook that does nothing by default.
 */
package com.zenberel.delivery.ui.orders

import androidx.fragment.app.Fragment
import ru.mibetec.model.analytics.screens.Screen

interface OrderDetailsTab {
    enum class Key {
        INFORMATION, INSTRUCTIONS, RATE_CLIENT, TRANSACTIONS
    }

    fun getKey(): Key

    /** The screen analytics reports while the tab shows. */
    fun getScreen(): Screen

    fun asFragment(): Fragment

    fun isAvailable(): Boolean

    fun onTabShown() = Unit
}
