/*
 * Decides which notification setting rows appear and what each click does, and drives the view
 * through Moxy's viewState. On first attach it sets the title and builds the menu from the Android
 * version, the MiUi flag and autostart availability. It also calls
 * AppNotificationChannel.orderChannel once the first app config snapshot arrives. Clicks map a row
 * key back to MenuItemId and become view commands. The test row logs the channel and shows a
 * notification that is cancelled after five seconds. It then shows a test popup if overlay
 * permission is granted, or an error dialog if not.
 */
package com.zenberel.delivery.ui.notification_settings

import android.os.Build
import app.autostart.AutostartProvider
import app.permissions.OverlayPermission
import app.resources.ResourceIds
import schedulers.RxSchedulers
import com.zenberel.delivery.notifications.display.AppNotificationChannel
import com.zenberel.delivery.ui.notification_settings.items.menu.NotificationMenuItem
import com.zenberel.delivery.ui.order_popup.OrderPopupNotificationManager
import com.zenberel.delivery.ui.order_popup.OrderPopupWindowManager
import com.zenberel.delivery.ui.order_popup.view.TestOrderPopupNotificationPresenter
import io.reactivex.Completable
import ru.mibetec.base.model.country.CountryProvider
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.base.ui.base.BaseMoxyPresenter
import ru.mibetec.base.utils.ignoreDisposable
import ru.mibetec.model.appconfig.AppConfigProvider
import ru.mibetec.model.courier.CourierProvider
import java.util.concurrent.TimeUnit

class NotificationSettingsPresenter(
    private val courierProvider: CourierProvider,
    private val appConfigProvider: AppConfigProvider,
    private val countryProvider: CountryProvider,
    private val autostartProvider: AutostartProvider,
    private val systemNotificationsManager: OrderPopupNotificationManager,
    private val systemWindowManager: OrderPopupWindowManager,
    private val overlayPermission: OverlayPermission,
    private val currentAndroidVersion: Int,
    private val isMiUiDevice: Boolean,
    private val strings: StringResources,
) : BaseMoxyPresenter<NotificationSettingsView>() {

    /**
     * The enum names serve as the row keys, so renaming a constant changes the key that
     * onMenuItemClicked matches.
     */
    enum class MenuItemId {
        AUTOSTART_SETTINGS,
        DISPLAY_OVER_OTHER_APPS,
        ENABLE_SOUND,
        NOTIFICATION_CHANNEL_SETTINGS,
        TEST_NOTIFICATION
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        // Runs once on the io scheduler. Only the first config snapshot is awaited, then
        // orderChannel is called with the current courier's blocked state, or false when there is
        // no courier.
        appConfigProvider.getAppConfig()
            .observeSnapshots()
            .subscribeOn(RxSchedulers.io())
            .firstElement()
            .ignoreElement()
            .subscribe {
                AppNotificationChannel.orderChannel(
                    appConfigProvider = appConfigProvider,
                    isCourierBlocked = courierProvider.currentCourier()?.isBlocked ?: false
                )
            }
            .ignoreDisposable()

        viewState.showTitle(strings.getString(ResourceIds.notificationSettingsTitle))
        // The checks below fix the row order. For example, on Android O (API 26), not MiUi and
        // without autostart, the list is overlay, channel settings, then test notification.
        val items = mutableListOf<NotificationMenuItem>()
        if (autostartProvider.isAvailable) {
            items.add(
                NotificationMenuItem(
                    MenuItemId.AUTOSTART_SETTINGS.name,
                    strings.getString(ResourceIds.autostartTitle),
                    strings.getString(ResourceIds.autostartText)
                )
            )
        }
        if (currentAndroidVersion >= Build.VERSION_CODES.M) {
            items.add(
                NotificationMenuItem(
                    MenuItemId.DISPLAY_OVER_OTHER_APPS.name,
                    strings.getString(ResourceIds.overlayTitle),
                    strings.getString(ResourceIds.overlayText)
                )
            )
        }
        // The sound row needs both Android O or later and a MiUi device; clicking it opens the app
        // notification settings.
        if (currentAndroidVersion >= Build.VERSION_CODES.O && isMiUiDevice) {
            items.add(
                NotificationMenuItem(
                    MenuItemId.ENABLE_SOUND.name,
                    strings.getString(ResourceIds.soundTitle),
                    strings.getString(ResourceIds.soundText)
                )
            )
        }
        if (currentAndroidVersion >= Build.VERSION_CODES.O) {
            items.add(
                NotificationMenuItem(
                    MenuItemId.NOTIFICATION_CHANNEL_SETTINGS.name,
                    strings.getString(ResourceIds.channelTitle),
                    strings.getString(ResourceIds.channelText)
                )
            )
        }
        // The test row is added on every Android version.
        items.add(
            NotificationMenuItem(
                MenuItemId.TEST_NOTIFICATION.name,
                strings.getString(ResourceIds.testTitle),
                strings.getString(ResourceIds.testText)
            )
        )
        viewState.setMenuItems(items.toList())
    }

    fun onMenuItemClicked(item: NotificationMenuItem) {
        // Keys are the MenuItemId names set in onFirstViewAttach; a key matching no name makes
        // first throw NoSuchElementException.
        when (MenuItemId.values().first { it.name == item.key }) {
            MenuItemId.AUTOSTART_SETTINGS -> {
                viewState.openIntents(autostartProvider.intents)
            }

            MenuItemId.DISPLAY_OVER_OTHER_APPS -> viewState.requestOverlayPermission()
            MenuItemId.ENABLE_SOUND -> viewState.openNotificationSettings()
            MenuItemId.NOTIFICATION_CHANNEL_SETTINGS -> {
                // The channel is built again on each click, so it reflects the courier's blocked
                // state at that moment.
                AppNotificationChannel.orderChannel(
                    appConfigProvider = appConfigProvider,
                    isCourierBlocked = courierProvider.currentCourier()?.isBlocked ?: false
                )
                    .let {
                        viewState.openChannelSettings(it)
                    }
            }

            MenuItemId.TEST_NOTIFICATION -> {
                AppNotificationChannel.orderChannel(
                    appConfigProvider = appConfigProvider,
                    isCourierBlocked = courierProvider.currentCourier()?.isBlocked ?: false
                ).let {
                    viewState.logChannelState(it)
                }

                // The notification is shown whether or not overlay permission is granted; only the
                // popup depends on it.
                showTestNotification()

                if (overlayPermission.isGranted) {
                    showOverlayTestPopup()
                } else {
                    showErrorMessage()
                }
            }
        }
    }

    private fun showTestNotification() {
        viewState.showNotification(
            systemNotificationsManager,
            strings.getString(ResourceIds.testNotificationTitle),
            strings.getString(ResourceIds.testNotificationText)
        )
        // Five seconds later the view is told to cancel the test notification, and the timer
        // subscription is registered with disposeOnDetach.
        Completable.timer(5, TimeUnit.SECONDS).subscribe {
            viewState.cancelTestNotification(systemNotificationsManager)
        }.disposeOnDetach()
    }

    private fun showOverlayTestPopup() {
        // The popup language comes from countryProvider, and its listener is a
        // TestOrderPopupNotificationPresenter that shares this screen's window and notification
        // managers.
        viewState.showOverlayPopup(
            systemWindowManager,
            countryProvider.language,
            TestOrderPopupNotificationPresenter(
                systemWindowManager,
                systemNotificationsManager,
                -1,
                strings
            )
        )
    }

    private fun showErrorMessage() {
        viewState.showErrorDialog(strings.getString(ResourceIds.errorMessage))
    }
}
