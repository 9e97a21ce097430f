/*
 * Moxy view contract for the notification settings screen. The two AddToEndSingle methods keep
 * only their latest call and replay it to a reattached view, so a recreated screen gets its title
 * and rows back. Every other command is OneExecution: it runs once for the view attached at that
 * moment and is never replayed. This keeps intents, dialogs, permission requests, test
 * notifications and the overlay popup from firing again after recreation.
 */
package com.zenberel.delivery.ui.notification_settings

import android.content.Intent
import app.popup.OrderPopupListener
import com.zenberel.delivery.notifications.display.AppNotificationChannel
import com.zenberel.delivery.ui.notification_settings.items.menu.NotificationMenuItem
import com.zenberel.delivery.ui.order_popup.OrderPopupNotificationManager
import com.zenberel.delivery.ui.order_popup.OrderPopupWindowManager
import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType
import ru.mibetec.base.model.country.Language

/** The notification settings as their presenter drives them; what opens or shows once runs once. */
interface NotificationSettingsView : MvpView {
    /**
     * A later call replaces an earlier one in the replay queue, so only the newest title is
     * restored.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showTitle(title: String)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setMenuItems(items: List<NotificationMenuItem>)

    /**
     * The intents arrive as a list for a single action; because the command runs once, reopening
     * the screen does not launch them again.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun openIntents(possibleIntents: List<Intent>)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showErrorDialog(message: String)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun requestOverlayPermission()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun openNotificationSettings()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun openChannelSettings(channel: AppNotificationChannel)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun logChannelState(channel: AppNotificationChannel)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showNotification(notificationManager: OrderPopupNotificationManager, title: String, text: String)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun cancelTestNotification(notificationManager: OrderPopupNotificationManager)

    /**
     * The presenter passes itself in as the popup's listener, so taps on the overlay go back to
     * it.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showOverlayPopup(systemWindowManager: OrderPopupWindowManager, language: Language, presenter: OrderPopupListener)
}
