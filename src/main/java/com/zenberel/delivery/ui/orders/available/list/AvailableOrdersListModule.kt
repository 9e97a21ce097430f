/*
 * Builds the presenter for AvailableOrdersListFragment. The list mode comes from the fragment
 * itself, and every other dependency comes from the DI graph as a parameter.
 */
package com.zenberel.delivery.ui.orders.available.list

import abtesting.AbTestingProvider
import colors.ColorProvider
import com.zenberel.delivery.model.top_up.TopUpProvider
import com.zenberel.delivery.ui.orders.OrderSelectionProvider
import ru.mibetec.base.di.BaseDiModule
import ru.mibetec.base.formatter.currency.local.CurrencyFormatUtils
import ru.mibetec.base.formatter.datetime.DateTimeFormatter
import ru.mibetec.base.model.country.Country
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.model.appconfig.AppConfigProvider
import ru.mibetec.model.courier.CourierProvider
import ru.mibetec.model.courieractivity.CourierActivityProvider
import ru.mibetec.model.deviceconfiguration.info.DeviceInfoProvider
import ru.mibetec.model.location.LocationTrackingProvider
import ru.mibetec.model.order_list.OrderListItemsProvider
import ru.mibetec.model.vehicle.VehicleProvider
import templates.ApiTemplateFormatter
import time.DateTimeProvider
import timezone.TimeZoneProvider

class AvailableOrdersListModule : BaseDiModule() {
    /**
     * The fragment is passed in only so its mode can be read. It must therefore have been created
     * through newInstance before the presenter is requested, or reading mode fails because the
     * fragment has no arguments. The remaining parameters are forwarded unchanged.
     */
    fun providePresenter(
        fragment: AvailableOrdersListFragment,
        appConfigProvider: AppConfigProvider,
        abTestingProvider: AbTestingProvider,
        vehicleProvider: VehicleProvider,
        orderListItemsProvider: OrderListItemsProvider,
        topUpBalanceProvider: TopUpProvider,
        country: Country,
        timeZoneProvider: TimeZoneProvider,
        clock: DateTimeProvider,
        dateTimeFormatter: DateTimeFormatter,
        currencyFormatUtils: CurrencyFormatUtils,
        strings: StringResources,
        colors: ColorProvider,
        apiTemplateFormatterContract: ApiTemplateFormatter,
        orderSelectionProvider: OrderSelectionProvider,
        courierProvider: CourierProvider,
        locationTrackingProvider: LocationTrackingProvider,
        courierActivityProvider: CourierActivityProvider,
        deviceInfoProviderContract: DeviceInfoProvider
    ): AvailableOrdersListPresenter {
        // The arguments are passed by position, so their order must match the presenter
        // constructor. Mode goes first, and the rest follow in the order of this function's
        // parameters; swapping two parameters of the same type would still compile.
        return AvailableOrdersListPresenter(
            fragment.mode,
            appConfigProvider,
            abTestingProvider,
            vehicleProvider,
            orderListItemsProvider,
            topUpBalanceProvider,
            country,
            timeZoneProvider,
            clock,
            dateTimeFormatter,
            currencyFormatUtils,
            strings,
            colors,
            apiTemplateFormatterContract,
            orderSelectionProvider,
            courierProvider,
            locationTrackingProvider,
            courierActivityProvider,
            deviceInfoProviderContract
        )
    }
}
