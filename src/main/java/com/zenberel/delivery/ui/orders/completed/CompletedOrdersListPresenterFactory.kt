/*
 * Builds a CompletedOrdersListPresenter only from the dependencies the caller supplies. Unlike the
 * map presenter factory it takes no fragment, so it reads no context, parent or preferences and
 * can run before any view exists.
 */
package com.zenberel.delivery.ui.orders.completed

import colors.ColorProvider
import templates.ApiTemplateFormatter
import time.DateTimeProvider
import com.github.terrakok.cicerone.Router
import ru.mibetec.base.di.BaseDiModule
import ru.mibetec.base.formatter.currency.local.CurrencyFormatUtils
import ru.mibetec.base.formatter.datetime.DateTimeFormatter
import ru.mibetec.base.model.country.Country
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.model.courier.CourierProvider
import ru.mibetec.model.deviceconfiguration.info.DeviceInfoProvider
import ru.mibetec.model.order_list.OrderListItemsProvider
import ru.mibetec.model.vehicle.VehicleProvider

/**
 * Фабрика создания презентера списка завершённых заказов.
 */
class CompletedOrdersListPresenterFactory : BaseDiModule() {
    fun create(
        orderListItemsProvider: OrderListItemsProvider,
        vehicleProvider: VehicleProvider,
        country: Country,
        apiTemplateFormatter: ApiTemplateFormatter,
        currencyFormatUtils: CurrencyFormatUtils,
        dateTimeFormatter: DateTimeFormatter,
        screenFactory: CompletedOrdersNavigator,
        router: Router,
        clock: DateTimeProvider,
        strings: StringResources,
        colors: ColorProvider,
        courierProvider: CourierProvider,
        deviceInfoProviderContract: DeviceInfoProvider
    ): CompletedOrdersListPresenter {
        // The arguments are positional, so their order must follow the presenter's constructor,
        // not this method. Here currencyFormatUtils is passed before apiTemplateFormatter, the
        // reverse of create's parameter list.
        return CompletedOrdersListPresenter(
            orderListItemsProvider,
            vehicleProvider,
            country,
            currencyFormatUtils,
            apiTemplateFormatter,
            dateTimeFormatter,
            screenFactory,
            router,
            clock,
            strings,
            colors,
            courierProvider,
            deviceInfoProviderContract
        )
    }
}
