/*
 * Supplies the taking flow with its screens: the orders list for a page, an about screen, and a
 * help link that opens HelpActivity as a separate activity.
 */
package com.zenberel.delivery.navigation

import android.content.Context
import android.content.Intent
import com.zenberel.delivery.model.help.local.HelpType
import com.zenberel.delivery.ui.help.HelpActivity
import com.zenberel.delivery.ui.taking.flow.TakingFlowScreenFactory
import com.zenberel.delivery.ui.taking.home.OrderPage
import com.zenberel.delivery.ui.taking.home.OrdersScreen
import com.zenberel.delivery.ui.about.AboutScreen
import com.github.terrakok.cicerone.Screen
import com.github.terrakok.cicerone.androidx.ActivityScreen
import ru.mibetec.model.analytics.events.HelpEvents

class TakingHelpScreenFactory : TakingFlowScreenFactory {
    override fun createHelpLink(): Screen {
        // ActivityScreen builds the intent only once a Context is supplied, so this factory needs no
        // Context of its own.
        return ActivityScreen { context -> createHelpIntent(context) }
    }

    /**
     * Source and type are fixed, so every help screen opened through this factory carries
     * HelpEvents.Source.ORDERS and HelpType.DEFAULT.
     */
    private fun createHelpIntent(context: Context): Intent {
        return HelpActivity.createIntent(
            context,
            HelpEvents.Source.ORDERS,
            HelpType.DEFAULT
        )
    }

    /**
     * Builds a fresh OrdersScreen for the given page, with or without a header as the caller asks.
     */
    override fun createOrdersScreen(page: OrderPage, withHeader: Boolean): OrdersScreen {
        return OrdersScreen(page, withHeader)
    }

    /**
     * Same about screen as the profile's.
     */
    override fun createOrdersAboutScreen(): AboutScreen {
        return AboutScreen()
    }
}
