/*
 * Builds the screens the taxi home's router navigates to. An order is identified by a string id
 * and a batch by a numeric one.
 */
package com.zenberel.delivery.ui.taxi.home

import com.github.terrakok.cicerone.Screen

/** Where the taxi home leads: the help centre, the auto-assignment setting and an active order or batch. */
interface HomeScreenFactory {
    fun helpScreen(): Screen

    fun taxiAutoAssignScreen(): Screen

    fun orderDetailsScreen(id: String): Screen

    fun orderBatchDetailsScreen(batchId: Long): Screen
}
