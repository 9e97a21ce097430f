/*
 * Builds the statistics screen's view model through ViewModelFactory, scoped to the fragment's
 * view model owner. A builder lambda passes the injected providers, formatters, clock, link
 * factory, router and strings into CourierStatisticsViewModel. Only the starting period length is
 * taken from the fragment rather than from injection. Two parameters are renamed on the way:
 * currencyFormatUtils becomes currencyFormat and the StatisticsLinkFactory becomes screenFactory.
 */
package ru.mibetec.ui.courier.statistics

import com.borzodelivery.base.mvvm.ViewModelFactory
import ru.mibetec.base.di.BaseDiModule
import ru.mibetec.base.formatter.currency.local.CurrencyFormatUtils
import ru.mibetec.base.formatter.datetime.DateTimeFormatter
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.model.appconfig.AppConfigProvider
import ru.mibetec.model.courier.CourierProvider
import ru.mibetec.model.courier.statistics.CourierStatisticsProvider
import points.PointsFormatProvider
import templates.ApiTemplateFormatter
import time.DateTimeProvider
import com.github.terrakok.cicerone.Router

/**
 * The fragment passed to createViewModel must already be able to give its viewModelOwner() and,
 * once the builder runs, its initialPeriodLength, because both come from that fragment instance.
 */
class CourierStatisticsPresentationModule : BaseDiModule() {
    /**
     * The view model is tied to fragment.viewModelOwner(), and the lambda below builds it from
     * the injected collaborators.
     */
    fun createViewModel(
        fragment: CourierStatisticsFragment,
        courierProvider: CourierProvider,
        appConfigProvider: AppConfigProvider,
        courierStatisticsProvider: CourierStatisticsProvider,
        currencyFormatUtils: CurrencyFormatUtils,
        pointsFormatProvider: PointsFormatProvider,
        apiTemplateFormatter: ApiTemplateFormatter,
        dateTimeFormatter: DateTimeFormatter,
        clock: DateTimeProvider,
        screenFactory: StatisticsLinkFactory,
        router: Router,
        strings: StringResources
    ): CourierStatisticsViewModel = ViewModelFactory.create(fragment.viewModelOwner()) {
        // initialPeriodLength is read from the fragment when this block runs.
        CourierStatisticsViewModel(
            initialPeriodLength = fragment.initialPeriodLength,
            courierProvider = courierProvider,
            appConfigProvider = appConfigProvider,
            courierStatisticsProvider = courierStatisticsProvider,
            currencyFormat = currencyFormatUtils,
            pointsFormatProvider = pointsFormatProvider,
            apiTemplateFormatter = apiTemplateFormatter,
            dateTimeFormatter = dateTimeFormatter,
            clock = clock,
            screenFactory = screenFactory,
            router = router,
            strings = strings
        )
    }
}
