/*
 * Builds the destinations reachable from the main screen. Fragment-style screens are constructed
 * directly from their arguments. Activity destinations are wrapped in ActivityScreen lambdas,
 * which receive a Context when invoked and build their Intent then. Each private helper delegates
 * to the target activity's own intent builder, so intent contents belong to those activities. The
 * migration popup is the one destination obtained through a static factory method instead of a
 * constructor.
 */
package com.zenberel.delivery.navigation

import android.content.Context
import android.content.Intent
import com.zenberel.delivery.model.migration.local.MigrationPopup
import com.zenberel.delivery.model.onboarding.local.Onboarding
import com.zenberel.delivery.ui.main.store.MainScreenFactory
import com.zenberel.delivery.ui.migration.MigrationPopupScreen
import com.zenberel.delivery.ui.notification_settings.NotificationSettingsFragmentFactory
import com.zenberel.delivery.ui.onboarding.OnboardingScreen
import com.zenberel.delivery.ui.order_filter.OrderFilterScreen
import com.zenberel.delivery.ui.orders.OrderDetailsActivity
import com.zenberel.delivery.ui.profile.gst.agreement.GoodsAndServicesTaxAgreementActivity
import com.zenberel.delivery.ui.profile.gst.form.GoodsAndServicesTaxFormActivity
import com.zenberel.delivery.ui.waiting_page.WaitingPageActivity
import com.github.terrakok.cicerone.Screen
import ru.mibetec.ui.announcement.AnnouncementFlowScreen
import com.github.terrakok.cicerone.androidx.ActivityScreen

/**
 * Activity destinations are returned as ActivityScreen lambdas, so this factory never holds a
 * Context.
 */
class MainNavigationScreenFactory : MainScreenFactory {

    override fun onboardingScreen(onboarding: Onboarding): OnboardingScreen {
        return OnboardingScreen(onboarding)
    }

    override fun orderDetailsScreen(orderId: String): ActivityScreen {
        // orderId is captured by the lambda and combined with the supplied Context only when the
        // screen is opened.
        return ActivityScreen { orderDetailsIntent(orderId, it) }
    }

    override fun announcementScreen(): AnnouncementFlowScreen {
        return AnnouncementFlowScreen()
    }

    /**
     * Unlike the other destinations, this one is a Screen built by MigrationPopupScreen
     * itself.
     */
    override fun migrationPopupScreen(migrationPopup: MigrationPopup): Screen {
        return MigrationPopupScreen.create(migrationPopup)
    }

    override fun goodsAndServicesTaxAgreementScreen(): ActivityScreen {
        return ActivityScreen { goodsAndServicesTaxAgreementIntent(it) }
    }

    override fun waitingPageScreen(): ActivityScreen {
        return ActivityScreen { waitingPageIntent(it) }
    }

    /**
     * isFromCoverage is passed to OrderFilterScreen unchanged; this factory does not interpret it.
     */
    override fun orderFilterScreen(isFromCoverage: Boolean): OrderFilterScreen {
        return OrderFilterScreen(isFromCoverage)
    }

    /**
     * Returns a fragment factory rather than an ActivityScreen, as the MainScreenFactory contract
     * declares.
     */
    override fun notificationSettingsScreen(): NotificationSettingsFragmentFactory {
        return NotificationSettingsFragmentFactory()
    }

    override fun goodsAndServicesTaxFormScreen(): ActivityScreen {
        return ActivityScreen { goodsAndServicesTaxFormIntent(it) }
    }

    private fun goodsAndServicesTaxAgreementIntent(context: Context): Intent {
        return GoodsAndServicesTaxAgreementActivity.createIntent(context)
    }

    private fun goodsAndServicesTaxFormIntent(context: Context): Intent {
        return GoodsAndServicesTaxFormActivity.createIntent(context)
    }

    /**
     * Parameter order is swapped on the way through: Context leads in the target's signature while
     * orderId leads here.
     */
    private fun orderDetailsIntent(orderId: String, context: Context): Intent {
        return OrderDetailsActivity.getOrdersListIntent(context, orderId)
    }

    private fun waitingPageIntent(context: Context): Intent {
        return WaitingPageActivity.createIntent(context)
    }

}
