package com.zenberel.delivery.ui.help

import android.content.Context
import com.zenberel.delivery.model.help.local.HelpType
import com.github.terrakok.cicerone.androidx.ActivityScreen
import ru.mibetec.model.analytics.events.HelpEvents

class HelpScreen(
    private val source: HelpEvents.Source,
    private val type: HelpType = HelpType.DEFAULT
) : ActivityScreen {
    /**
     * Building the intent also tracks HelpOpenedEvent, so each createIntent call is counted.
     */
    override fun createIntent(context: Context) = HelpActivity.createIntent(context, source, type)
}
