/*
 * A Dagger module that provides ReturnOptionsPresenter. It combines the fragment's parameters with
 * injected services such as the failed-delivery provider, formatters, router and string resources.
 */
package ru.mibetec.ui.return_options

import com.github.terrakok.cicerone.Router
import dagger.Module
import dagger.Provides
import ru.mibetec.base.di.BaseDiModule
import ru.mibetec.base.formatter.currency.local.CurrencyFormatUtils
import ru.mibetec.base.formatter.datetime.DateTimeFormatter
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.model.fail_delivery.FailedDeliveryProvider

@Module
class ReturnOptionsModule : BaseDiModule() {

    /**
     * Reading fragment.parameters here triggers its lazy lookup, so the fragment's arguments must
     * already be set through newInstance. The values are passed by position and must follow the
     * presenter constructor's order.
     */
    @Provides
    fun createPresenter(
        fragment: ReturnOptionsFragment,
        failedDeliveryProvider: FailedDeliveryProvider,
        dateTimeFormatter: DateTimeFormatter,
        currencyFormatUtils: CurrencyFormatUtils,
        router: Router,
        strings: StringResources,
        screenFactoryContract: ReturnOptionsDataFactory,
    ): ReturnOptionsPresenter {
        return ReturnOptionsPresenter(
            fragment.parameters.orderId,
            fragment.parameters.addressId,
            fragment.parameters.checkinIssue,
            fragment.parameters.courierLocation,
            failedDeliveryProvider,
            dateTimeFormatter,
            currencyFormatUtils,
            router,
            strings,
            screenFactoryContract,
        )
    }
}
