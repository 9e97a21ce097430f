/*
 * Shows the notification settings menu and carries out the presenter's commands on Android: it
 * opens system settings pages, requests the overlay permission, shows and cancels a test
 * notification and overlay popup, and logs channel state. Row clicks from MenuItemsAdapter go to
 * NotificationSettingsPresenter.onMenuItemClicked, which replies through the
 * NotificationSettingsView methods implemented here. The presenter comes from moxyPresenter via
 * presenterProvider, and the viewBinding delegate inflates the layout, so onCreateView only
 * returns its root. The helpers describeChannel and isChannelEnabled feed only the debug log
 * written by logChannelState.
 */
package com.zenberel.delivery.ui.notification_settings

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.app.NotificationManagerCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapters.MenuItemsAdapter
import app.permissions.OverlayPermission
import app.popup.OrderPopupListener
import app.resources.ResourceIds
import app.resources.StyleResources
import com.zenberel.delivery.databinding.NotificationSettingsFragmentBinding
import com.zenberel.delivery.notifications.display.AppNotificationChannel
import com.zenberel.delivery.ui.notification_settings.items.menu.NotificationMenuItem
import com.zenberel.delivery.ui.order_popup.OrderPopupNotificationManager
import com.zenberel.delivery.ui.order_popup.OrderPopupWindowManager
import com.zenberel.delivery.ui.order_popup.view.OrderPopupView
import moxy.ktx.moxyPresenter
import ru.mibetec.base.logging.Log
import ru.mibetec.base.model.country.Language
import ru.mibetec.base.ui.alerts.AlertMessageBuilder
import ru.mibetec.base.ui.alerts.AlertConfig
import ru.mibetec.base.ui.alerts.DAlertDialog
import ru.mibetec.base.ui.alerts.showAlertDialog
import ru.mibetec.base.ui.base.BaseMoxyFragment
import ru.mibetec.base.utils.viewBinding
import ru.mibetec.model.analytics.screens.Screen
import ru.mibetec.model.analytics.screens.Screens

class NotificationSettingsFragment : BaseMoxyFragment<NotificationSettingsPresenter>(),
                                     NotificationSettingsView {

    companion object {
        fun newInstance(): NotificationSettingsFragment {
            return NotificationSettingsFragment()
        }
    }

    /**
     * The provider is only asked when Moxy has no presenter for this view yet, so an existing
     * presenter is kept across view recreation.
     */
    override val presenter: NotificationSettingsPresenter by moxyPresenter {
        presenterProvider.get()
    }

    override fun getScreen(): Screen = Screens.notificationSettings

    private val binding by viewBinding(NotificationSettingsFragmentBinding::inflate)

    /**
     * Each row click is forwarded with the clicked item, and the presenter maps its key back to a
     * MenuItemId.
     */
    private val adapter = MenuItemsAdapter {
        presenter.onMenuItemClicked(it)
    }

    /**
     * Builds a one-line text of the channel's sound and importance settings for the log. It
     * returns null when the channel does not exist or the system is below Android O. The
     * hasUserSet fields print as null below Android R, where those getters do not exist.
     */
    @Suppress("ReturnCount")
    private fun describeChannel(channelId: String): String? {
        val manager = NotificationManagerCompat.from(requireContext())
        val channel = manager.getNotificationChannel(channelId) ?: return null
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return null
        }

        val attributes = channel.audioAttributes
        val hasUserSetSound = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            channel.hasUserSetSound()
        } else null
        val sound = channel.sound
        val importance = channel.importance
        val hasUserSetImportance = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            channel.hasUserSetImportance()
        } else null
        val canBypassDnd = channel.canBypassDnd()
        return "NotificationSound(" +
            "audioAttributes: $attributes, " +
            "hasUserSetSound: $hasUserSetSound, " +
            "soundUri: $sound, " +
            "importance: $importance, " +
            "hasUserSetImportance: $hasUserSetImportance, " +
            "canBypassDnd: $canBypassDnd" +
            ")"
    }

    /**
     * Reports whether the channel can reach the user. It returns false when the app's
     * notifications are off and true before Android O, which has no channels. Otherwise it returns
     * true unless the channel importance is IMPORTANCE_NONE.
     */
    private fun isChannelEnabled(context: Context, channelId: String): Boolean {
        val managerCompat = NotificationManagerCompat.from(context)
        if (!managerCompat.areNotificationsEnabled()) {
            return false
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return true;
        }

        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        val channel = manager.getNotificationChannel(channelId)
        return channel.importance != NotificationManager.IMPORTANCE_NONE
    }

    /**
     * Returns a context with the app theme and the given language's locale, so views built from it
     * load strings in that language whatever the device locale is. applyOverrideConfiguration must
     * run before anything reads resources from the wrapper, which is why it is applied right after
     * construction.
     */
    private fun createLocalizedContext(context: Context, language: Language): Context {
        val themedContext = ContextThemeWrapper(context, StyleResources.theme)
        val localizedConfiguration = Configuration()
        localizedConfiguration.setLocale(language.systemLocale)
        return themedContext.apply {
            applyOverrideConfiguration(localizedConfiguration)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): LinearLayout {
        // The viewBinding delegate inflates the layout on first access, and its root is a
        // LinearLayout, which matches the declared return type.
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.recycler.adapter = adapter
        // The menu rows form a vertical list that is not reversed.
        binding.recycler.layoutManager = LinearLayoutManager(
            context,
            LinearLayoutManager.VERTICAL,
            false
        )
    }

    override fun setMenuItems(items: List<NotificationMenuItem>) {
        adapter.setItems(items)
    }

    /**
     * Tries the intents in order and stops at the first one that starts; any exception, such as no
     * matching activity, moves on to the next. If the list is empty or none start, a dialog says
     * no suitable app was found.
     */
    override fun openIntents(possibleIntents: List<Intent>) {
        var intentStarted = false
        for (intent in possibleIntents) {
            try {
                startActivity(intent)
                intentStarted = true
                break
            } catch (e: Exception) {
                // Intent can not be started
            }
        }
        if (!intentStarted) {
            showAlertDialog(message = getString(ResourceIds.noAppFound))
        }
    }

    override fun showErrorDialog(message: String) {
        showAlertDialog(
            config = AlertConfig.Error,
            message = message
        )
    }

    /**
     * Opens the system overlay permission page for this package through the activity, with request
     * code 34323. If starting it throws, a dialog with the overlay error title and an OK button is
     * shown instead.
     */
    override fun requestOverlayPermission() {
        try {
            val uri = Uri.parse("package:" + requireContext().packageName)
            val intent = Intent(
                Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                uri
            )
            requireActivity().startActivityForResult(intent, 34323)
        } catch (e: Exception) {
            val context = requireContext()
            val dialogConfig = AlertMessageBuilder(context)
                .setTitle(ResourceIds.overlayErrorTitle)
                .setPositiveButton(ResourceIds.okButton, null)
                .create()
            DAlertDialog(context, dialogConfig).show()
        }
    }

    /**
     * Opens the app-wide notification settings page of this package, which the sound menu row
     * uses.
     */
    override fun openNotificationSettings() {
        val settingsIntent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
            .putExtra(Settings.EXTRA_APP_PACKAGE, requireContext().packageName)
        startActivity(settingsIntent)
    }

    override fun cancelTestNotification(notificationManager: OrderPopupNotificationManager) {
        notificationManager.cancelNotification()
    }

    override fun showNotification(
        notificationManager: OrderPopupNotificationManager,
        title: String,
        text: String
    ) {
        notificationManager.displayNotification(requireContext(), title, text)
    }

    /**
     * Opens the system settings page of the one channel whose id is given, for this package.
     */
    override fun openChannelSettings(channel: AppNotificationChannel) {
        Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS)
            .putExtra(Settings.EXTRA_APP_PACKAGE, requireContext().packageName)
            .putExtra(Settings.EXTRA_CHANNEL_ID, channel.id)
            .let { startActivity(it) }
    }

    /**
     * The popup view is created from the localized context so its text follows the given language,
     * while the window manager gets the fragment's own context. The passed listener handles the
     * popup's actions.
     */
    override fun showOverlayPopup(
        systemWindowManager: OrderPopupWindowManager,
        language: Language,
        presenter: OrderPopupListener
    ) {
        val context = createLocalizedContext(requireContext(), language)
        val orderView = OrderPopupView(context)
        orderView.setPresenter(presenter)
        systemWindowManager.show(requireContext(), orderView)
    }

    override fun showTitle(title: String) {
        binding.toolbar.setTitle(title)
    }

    /**
     * Writes debug lines under the NDParameters tag: overlay permission state, whether the channel
     * is enabled and its description, and the current alarm, music, notification and system stream
     * volumes, read at the moment the test is requested.
     */
    override fun logChannelState(channel: AppNotificationChannel) {
        Log.debug("NDParameters", "Showing test order notification")
        Log.debug(
            "NDParameters",
            "Overlay permission granted: ${OverlayPermission(requireContext()).isGranted}"
        )
        Log.debug(
            "NDParameters",
            "Channel settings: ${channel.id} isEnabled: ${
                isChannelEnabled(
                    requireContext(),
                    channel.id
                )
            }, description: ${
                describeChannel(channel.id)
            }"
        )

        val audioManager =
            requireContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager
        Log.debug(
            "NDParameters",
            "Sound levels: alarm: ${
                audioManager.getStreamVolume(
                    AudioManager.STREAM_ALARM
                )
            } music: ${
                audioManager.getStreamVolume(
                    AudioManager.STREAM_MUSIC
                )
            } notificaiton: ${
                audioManager.getStreamVolume(
                    AudioManager.STREAM_NOTIFICATION
                )
            } system: ${
                audioManager.getStreamVolume(
                    AudioManager.STREAM_SYSTEM
                )
            }"
        )
    }
}
