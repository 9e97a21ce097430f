/*
 * Supplies the two screens the bonuses view model asks for. The primary one opens a URL through
 * the shared link factory, and the secondary one shares a text through the system chooser.
 */
package com.zenberel.delivery.navigation

import android.content.Intent
import links.LinkScreenFactory
import com.zenberel.delivery.ui.profile.bonuses.viewmodel.BonusesRequestFactory
import com.github.terrakok.cicerone.Screen
import com.github.terrakok.cicerone.androidx.ActivityScreen

class BonusesNavigation(
    private val linkScreenFactory: LinkScreenFactory
) : BonusesRequestFactory {

    override fun buildPrimaryRequest(url: String): Screen =
        linkScreenFactory.createUrlScreen(url)

    override fun buildSecondaryRequest(messageToShare: String): Screen =
        ActivityScreen {
            val intent = Intent()
            intent.action = Intent.ACTION_SEND
            intent.putExtra(Intent.EXTRA_TEXT, messageToShare)
            intent.type = "text/plain"
            // The chooser gets a null title, so the system shows its default heading and lists
            // apps that accept plain text.
            Intent.createChooser(
                intent,
                null
            )
        }
}
