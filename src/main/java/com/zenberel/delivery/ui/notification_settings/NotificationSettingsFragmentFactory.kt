/*
 * Lets Cicerone navigation show the notification settings screen; each createFragment call returns
 * a new NotificationSettingsFragment.
 */
package com.zenberel.delivery.ui.notification_settings

import androidx.fragment.app.FragmentFactory
import com.github.terrakok.cicerone.androidx.FragmentScreen

class NotificationSettingsFragmentFactory : FragmentScreen {

    override fun createFragment(factory: FragmentFactory): NotificationSettingsFragment {
        return NotificationSettingsFragment.newInstance()
    }
}
