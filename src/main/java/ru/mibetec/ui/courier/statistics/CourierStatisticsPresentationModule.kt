package ru.mibetec.ui.courier.statistics

import ru.mibetec.base.di.BaseDiModule
import ru.mibetec.base.formatter.datetime.DateTimeFormatter
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.model.appconfig.AppConfigProvider
import ru.mibetec.model.courier.CourierProvider
import ru.mibetec.model.courier.statistics.CourierStatisticsProvider
import currency.CurrencyFormatProvider
import points.PointsFormatProvider
import templates.ApiTemplateFormatter
import time.DateTimeProvider
import viewmodels.ViewModels
import com.github.terrakok.cicerone.Router

class CourierStatisticsPresentationModule : BaseDiModule() {
    /**
     * The view model is tied to fragment.viewModelStoreOwner, and the lambda below builds it from
     * the injected collaborators.
     */
    fun createViewModel(
        fragment: CourierStatisticsFragment,
        courierProvider: CourierProvider,
        appConfigProvider: AppConfigProvider,
        courierStatisticsProvider: CourierStatisticsProvider,
        currencyFormatProvider: CurrencyFormatProvider,
        pointsFormatProvider: PointsFormatProvider,
        apiTemplateFormatter: ApiTemplateFormatter,
        dateTimeFormatter: DateTimeFormatter,
        clock: DateTimeProvider,
        screenFactory: ScreenFactory,
        router: Router,
        strings: StringResources
    ): CourierStatisticsViewModel = ViewModels.viewModelFromFactory(fragment.viewModelStoreOwner) {
        // initialPeriodLength is read from the fragment when this block runs. The currency
        // provider is unwrapped to its formatter, while the points provider is passed whole.
        CourierStatisticsViewModel(
            initialLength = fragment.initialPeriodLength,
            courierProvider = courierProvider,
            appConfigProvider = appConfigProvider,
            statisticsProvider = courierStatisticsProvider,
            currencyFormatter = currencyFormatProvider.currencyFormatter,
            pointsFormatter = pointsFormatProvider,
            apiTemplateFormatter = apiTemplateFormatter,
            dateTimeFormatter = dateTimeFormatter,
            clock = clock,
            screenFactory = screenFactory,
            router = router,
            resources = strings
        )
    }
}
