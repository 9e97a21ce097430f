/*
 * Builds an AvailableOrdersMapPresenter from the providers handed in by the caller, plus the map
 * fragment it will serve. Most arguments pass straight through by name. Two constructor inputs are
 * taken from the fragment: the parent contract and a private SharedPreferences file named
 * available_orders_map. So the fragment must already be attached and nested in a parent fragment
 * when create runs.
 */
package com.zenberel.delivery.ui.orders.available.map

import android.content.Context
import colors.ColorProvider
import com.zenberel.delivery.model.profile_settings.ProfileSettingsProvider
import ru.mibetec.base.di.BaseDiModule
import ru.mibetec.base.model.country.CountryProvider
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.model.appconfig.AppConfigProvider
import ru.mibetec.model.courier.CourierProvider
import ru.mibetec.model.deviceconfiguration.info.DeviceInfoProvider
import ru.mibetec.model.heatmap.HeatmapProvider
import ru.mibetec.model.order.OrderProvider
import ru.mibetec.model.order_batch.OrderBatchRepository
import ru.mibetec.model.order_list.OrderListItemsProvider
import ru.mibetec.model.region.RegionProviderContract

/**
 * Фабрика создания презентера карты доступных для взятия заказов.
 */
class AvailableOrdersMapPresenterFactory : BaseDiModule() {

    /**
     * Named arguments below tie each parameter to its constructor slot, so the order here need not
     * match the presenter's. countryProviderContract and deviceInfoProviderContract are renamed on
     * the way through.
     */
    fun create(
        fragment: AvailableOrdersMapFragment,
        orderListItemsProvider: OrderListItemsProvider,
        orderProvider: OrderProvider,
        orderBatchProvider: OrderBatchRepository,
        regionProvider: RegionProviderContract,
        appConfigProvider: AppConfigProvider,
        strings: StringResources,
        heatmapProvider: HeatmapProvider,
        countryProviderContract: CountryProvider,
        profileSettingsProvider: ProfileSettingsProvider,
        colors: ColorProvider,
        courierProvider: CourierProvider,
        deviceInfoProviderContract: DeviceInfoProvider,
    ): AvailableOrdersMapPresenter {
        // requireParentFragment and requireContext throw IllegalStateException if the fragment has
        // no parent or is detached. The cast throws ClassCastException if the parent does not
        // implement AvailableOrdersMapParent.
        return AvailableOrdersMapPresenter(
            countryProvider = countryProviderContract,
            courierProvider = courierProvider,
            profileSettingsProvider = profileSettingsProvider,
            heatmapProvider = heatmapProvider,
            orderProvider = orderProvider,
            orderListItemsProvider = orderListItemsProvider,
            orderBatchProvider = orderBatchProvider,
            regionProvider = regionProvider,
            appConfigProvider = appConfigProvider,
            parent = fragment.requireParentFragment() as AvailableOrdersMapParent,
            preferences = fragment.requireContext()
                .getSharedPreferences("available_orders_map", Context.MODE_PRIVATE),
            strings = strings,
            colors = colors,
            deviceInfoProvider = deviceInfoProviderContract,
        )
    }
}
