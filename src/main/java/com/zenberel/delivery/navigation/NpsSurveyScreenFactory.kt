/*
 * Opens the system share sheet for NPS survey text, wrapping a plain-text send intent in an
 * ActivityScreen that is built with the navigator's Context.
 */
package com.zenberel.delivery.navigation

import android.content.Context
import android.content.Intent
import com.github.terrakok.cicerone.Screen
import ru.mibetec.ui.nps_survey.flow.NpsSurveyFlow
import com.github.terrakok.cicerone.androidx.ActivityScreen

class NpsSurveyScreenFactory : NpsSurveyFlow {
    override fun shareTextScreen(messageToShare: String): Screen {
        return ActivityScreen { shareTextIntent(messageToShare, it) }
    }

    private fun shareTextIntent(messageToShare: String, context: Context): Intent {
        val sendIntent = Intent()
        sendIntent.action = Intent.ACTION_SEND
        sendIntent.putExtra(Intent.EXTRA_TEXT, messageToShare)
        // The text/plain type limits the share targets to apps that accept plain text.
        sendIntent.type = "text/plain"
        // Wrapping the intent in a chooser with a null title shows the app picker on every share
        // instead of using a remembered default.
        return Intent.createChooser(sendIntent, null)
    }
}
