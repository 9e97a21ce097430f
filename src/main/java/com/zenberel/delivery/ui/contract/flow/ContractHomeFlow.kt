/*
 * Makes the route tab's home screen, opened at a given page or its default.
 */
package com.zenberel.delivery.ui.contract.flow

import com.zenberel.delivery.ui.contract.home.ContractHomeScreen
import com.zenberel.delivery.ui.contract.home.RouteHomePage

/** The screens of the route tab's flow. */
interface ContractHomeFlow {
    fun createHomeScreen(page: RouteHomePage?): ContractHomeScreen
}
