/*
 * Builds the screens the route tab's home navigates to.
 */
package com.zenberel.delivery.ui.contract.home

import com.github.terrakok.cicerone.Screen

/** Where the route tab's home leads: the courier's contracts, the help on contracts. */
interface ContractHomeNavigator {
    fun createHomeContractsScreen(): Screen

    fun createHelpScreen(): Screen
}
