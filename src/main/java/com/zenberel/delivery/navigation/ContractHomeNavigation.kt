/*
 * Supplies the contract home screen, created with a null argument, and the help activity. The help
 * intent gives the route as its source and asks for contract help.
 */
package com.zenberel.delivery.navigation

import com.zenberel.delivery.model.help.local.HelpType
import com.zenberel.delivery.ui.contract.home.ContractHomeNavigator
import com.zenberel.delivery.ui.help.HelpActivity
import com.zenberel.delivery.ui.contract.home.ContractHomeScreen
import com.github.terrakok.cicerone.androidx.ActivityScreen
import ru.mibetec.model.analytics.events.HelpEvents

class ContractHomeNavigation : ContractHomeNavigator {
    override fun createHomeContractsScreen(): ContractHomeScreen = ContractHomeScreen(null)

    override fun createHelpScreen(): ActivityScreen =
        ActivityScreen {
            HelpActivity.createIntent(
                it,
                HelpEvents.Source.ROUTE,
                HelpType.CONTRACTS
            )
        }
}
