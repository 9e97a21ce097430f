/*
 * Builds ActiveOrdersListPresenter by passing each injected dependency through under its
 * constructor name. The fragment is the only source of a value not injected: the flag that
 * controls whether orders of the current contract are hidden. The two parameters with a Contract
 * suffix are passed in as the presenter's apiTemplateFormatter and deviceInfoProvider.
 */
package com.zenberel.delivery.ui.orders.active

import colors.ColorProvider
import com.zenberel.delivery.model.contract.ContractProvider
import templates.ApiTemplateFormatter
import time.DateTimeProvider
import ru.mibetec.base.di.BaseDiModule
import ru.mibetec.base.formatter.currency.local.CurrencyFormatUtils
import ru.mibetec.base.formatter.datetime.DateTimeFormatter
import ru.mibetec.base.model.country.Country
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.model.courier.CourierProvider
import ru.mibetec.model.deviceconfiguration.info.DeviceInfoProvider
import ru.mibetec.model.order.version_history.OrderVersionHistoryProvider
import ru.mibetec.model.order_list.OrderListItemsProvider
import ru.mibetec.model.vehicle.VehicleProvider
import timezone.TimeZoneProvider

class ActiveOrdersListPresenterFactory : BaseDiModule() {
    fun createPresenter(
        fragment: ActiveOrdersListFragment,
        orderListItemsProvider: OrderListItemsProvider,
        orderVersionHistoryProvider: OrderVersionHistoryProvider,
        contractProvider: ContractProvider,
        vehicleProvider: VehicleProvider,
        country: Country,
        timeZoneProvider: TimeZoneProvider,
        clock: DateTimeProvider,
        dateTimeFormatter: DateTimeFormatter,
        currencyFormatUtils: CurrencyFormatUtils,
        strings: StringResources,
        colors: ColorProvider,
        apiTemplateFormatterContract: ApiTemplateFormatter,
        courierProvider: CourierProvider,
        deviceInfoProviderContract: DeviceInfoProvider
    ) = ActiveOrdersListPresenter(
        hideOrdersFromCurrentContract = fragment.hideOrdersFromCurrentContract,
        orderListItemsProvider = orderListItemsProvider,
        orderVersionHistoryProvider = orderVersionHistoryProvider,
        contractProvider = contractProvider,
        vehicleProvider = vehicleProvider,
        country = country,
        timeZoneProvider = timeZoneProvider,
        clock = clock,
        dateTimeFormatter = dateTimeFormatter,
        currencyFormatUtils = currencyFormatUtils,
        strings = strings,
        colors = colors,
        apiTemplateFormatter = apiTemplateFormatterContract,
        courierProvider = courierProvider,
        deviceInfoProvider = deviceInfoProviderContract
    )
}
