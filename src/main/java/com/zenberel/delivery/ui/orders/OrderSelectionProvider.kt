/*
 * Holds one id in memory. select replaces it and isSelected compares against it, so nothing
 * matches before the first select.
 */
package com.zenberel.delivery.ui.orders

/**
 * The order or batch of the available lists the courier opened last: the lists mark it, so the
 * courier finds it again on coming back.
 */
class OrderSelectionProvider {

    private var selectedId: String? = null

    fun select(itemId: String) {
        selectedId = itemId
    }

    fun isSelected(itemId: String): Boolean = itemId == selectedId
}
