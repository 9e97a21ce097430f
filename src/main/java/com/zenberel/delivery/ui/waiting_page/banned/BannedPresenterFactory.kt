/*
 * Builds a BannedPresenter from dependencies passed in by the caller, forwarding each one by name.
 * The strings argument becomes the presenter's stringResources.
 */
package com.zenberel.delivery.ui.waiting_page.banned

import com.zenberel.delivery.model.waiting_page.WaitingPageService
import com.github.terrakok.cicerone.Router
import ru.mibetec.base.di.BaseDiModule
import ru.mibetec.base.formatter.currency.local.CurrencyFormatUtils
import ru.mibetec.base.formatter.datetime.DateTimeFormatter
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.model.appconfig.AppConfigProvider
import ru.mibetec.model.courier.CourierProvider

class BannedPresenterFactory : BaseDiModule() {

    /**
     * Every call constructs a new presenter; nothing is cached or shared between calls.
     */
    fun create(
        appConfigProvider: AppConfigProvider,
        currencyFormatUtils: CurrencyFormatUtils,
        dateTimeFormatter: DateTimeFormatter,
        strings: StringResources,
        waitingPageProvider: WaitingPageService,
        screenFactory: BannedNavigator,
        router: Router,
        courierProvider: CourierProvider,
    ) = BannedPresenter(
        appConfigProvider = appConfigProvider,
        currencyFormatUtils = currencyFormatUtils,
        dateTimeFormatter = dateTimeFormatter,
        stringResources = strings,
        waitingPageProvider = waitingPageProvider,
        screenFactory = screenFactory,
        router = router,
        courierProvider = courierProvider,
    )
}
