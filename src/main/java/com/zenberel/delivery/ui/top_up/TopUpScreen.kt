/*
 * Picks the destination for top-up. It uses the native top-up activity when it is available and
 * enabled, falls back to a web view of the configured URL, and fails otherwise.
 */
package com.zenberel.delivery.ui.top_up

import android.content.Context
import android.content.Intent
import app.resources.ResourceIds
import com.zenberel.delivery.model.top_up.TopUpProvider
import com.github.terrakok.cicerone.androidx.ActivityScreen
import com.zenberel.delivery.ui.web_view.WebViewActivity
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.model.analytics.events.TopUpEvents
import ru.mibetec.model.appconfig.AppConfigProvider

class TopUpScreen(
    private val source: TopUpEvents.Source,
    private val appConfigProvider: AppConfigProvider,
    private val topUpBalanceProvider: TopUpProvider,
    private val strings: StringResources
) : ActivityScreen {

    override fun createIntent(context: Context): Intent {
        // Null and blank URLs both become null, which disables the web branch.
        val topUpUrl = appConfigProvider.getConfig().topUpUrl?.takeIf { it.isNotBlank() }

        // The order matters: the native screen wins even when a URL is configured.
        return when {
            topUpBalanceProvider.isAvailable() && appConfigProvider.getFeatures().isTopUpEnabled() -> {
                TopUpBalanceActivity.createIntent(context, source)
            }
            topUpUrl != null -> {
                // The !! throws if no intent is returned for this URL.
                WebViewActivity.createIntent(
                    context,
                    topUpUrl,
                    strings.getString(ResourceIds.topUpTitle),
                    strings.getString(ResourceIds.topUpSubtitle)
                )!!
            }
            else -> error("Top up is not available")
        }
    }
}
