/*
 * Supplies the timeslot calendar with its destinations. The calendar and the per-day list are
 * built directly from their arguments. The top-up and web view activities are wrapped in
 * ActivityScreen lambdas, which create the Intent from the Context supplied at navigation time.
 */
package com.zenberel.delivery.navigation

import android.content.Context
import android.content.Intent
import com.zenberel.delivery.ui.timeslots.calendar.CalendarScreenFactory
import com.zenberel.delivery.ui.timeslots.calendar.TimeslotsCalendarScreen
import com.zenberel.delivery.ui.timeslots.list.TimeslotsListScreen
import com.zenberel.delivery.ui.top_up.TopUpBalanceActivity
import com.zenberel.delivery.ui.web_view.WebViewActivity
import org.joda.time.LocalDate
import ru.mibetec.model.analytics.events.TopUpEvents
import com.github.terrakok.cicerone.androidx.ActivityScreen

class TimeslotsCalendarScreenFactory : CalendarScreenFactory {
    override fun timeslotsCalendarScreen(): TimeslotsCalendarScreen {
        return TimeslotsCalendarScreen()
    }

    override fun timeslotsListScreen(date: LocalDate): TimeslotsListScreen {
        return TimeslotsListScreen(date)
    }

    override fun topUpScreen(): ActivityScreen {
        return ActivityScreen { topUpBalanceIntent(it) }
    }

    override fun webViewScreen(url: String, title: String, errorMessage: String): ActivityScreen {
        return ActivityScreen { webViewIntent(url, title, errorMessage, it) }
    }

    private fun topUpBalanceIntent(context: Context): Intent {
        // TIME_SLOTS tags the top-up with timeslots as its source among the top-up analytics
        // events.
        return TopUpBalanceActivity.createIntent(context, TopUpEvents.Source.TIME_SLOTS)
    }

    /**
     * Context is moved to the front to match WebViewActivity.createIntent; the URL, title and
     * error message pass through unchanged.
     */
    private fun webViewIntent(url: String, title: String, errorMessage: String, context: Context): Intent {
        return WebViewActivity.createIntent(context, url, title, errorMessage)
    }
}
