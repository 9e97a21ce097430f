/*
 * Lets the map presenter report when it switches between showing all orders and showing one picked
 * item.
 */
package com.zenberel.delivery.ui.orders.available.map

/** The screen holding the available orders' map: told when the map switches what it shows. */
interface AvailableOrdersMapParent {
    fun onMapModeChanged(newMode: MapMode)
}
