/*
 * Builds the contract details screen's presenter and its item builder by passing each received
 * dependency straight to the matching constructor, without creating or storing anything itself.
 * The two methods are independent, but createPresenter needs a ContractDetailsItemsBuilder, which
 * a caller can get from createViewItemMapper first.
 */
package com.zenberel.delivery.ui.contract.details

import android.os.Handler
import com.zenberel.delivery.model.contract.ContractProvider
import com.zenberel.delivery.model.contract.manualassign.ManualAssignProvider
import com.zenberel.delivery.model.onboarding.OnboardingProvider
import com.zenberel.delivery.model.timeslots.TimeslotProvider
import com.zenberel.delivery.notifications.push_services.global_push_handler.GlobalPushHandlerContract
import colors.ColorProvider
import templates.ApiTemplateFormatter
import com.github.terrakok.cicerone.Router
import ru.mibetec.base.di.BaseDiModule
import ru.mibetec.base.formatter.currency.local.CurrencyFormatUtils
import ru.mibetec.base.formatter.datetime.DateTimeFormatter
import ru.mibetec.base.resource.strings.StringResources
import ru.mibetec.model.appconfig.AppConfigProvider
import ru.mibetec.model.courier.CourierProvider
import ru.mibetec.model.in_store_assignment.InStoreAssignmentProvider
import ru.mibetec.model.location.LocationTrackingProvider

/**
 * The class holds no state, so every call returns a new instance built only from its arguments.
 */
class ContractDetailsFactory : BaseDiModule() {

    fun createPresenter(
        contractRepositoryContract: ContractProvider,
        timeslotProvider: TimeslotProvider,
        strings: StringResources,
        manualAssignProviderContract: ManualAssignProvider,
        viewItemMapper: ContractDetailsItemsBuilder,
        onboardingProviderContract: OnboardingProvider,
        handler: Handler,
        globalPushHandlerContract: GlobalPushHandlerContract,
        locationTrackingProvider: LocationTrackingProvider,
        courierProvider: CourierProvider,
        inStoreAssignmentProvider: InStoreAssignmentProvider,
        screenFactory: ContractDetailsRouter,
        router: Router
    ): RouteDetailsPresenter {
        // Arguments are passed by position, in the order the RouteDetailsPresenter constructor
        // declares them. Adding a dependency there means adding a parameter here and passing it at
        // the same place.
        return RouteDetailsPresenter(
            contractRepositoryContract,
            timeslotProvider,
            strings,
            manualAssignProviderContract,
            viewItemMapper,
            onboardingProviderContract,
            handler,
            globalPushHandlerContract,
            locationTrackingProvider,
            courierProvider,
            inStoreAssignmentProvider,
            screenFactory,
            router
        )
    }

    fun createViewItemMapper(
        appConfigProvider: AppConfigProvider,
        currencyFormatUtils: CurrencyFormatUtils,
        strings: StringResources,
        dateTimeFormatter: DateTimeFormatter,
        apiTemplateFormatterContract: ApiTemplateFormatter,
        colors: ColorProvider
    ): ContractDetailsItemsBuilder {
        // The item builder gets the same positional pass-through. The strings argument here is
        // separate from the one given to createPresenter, so a caller may pass the same instance
        // to both.
        return ContractDetailsItemsBuilder(
            appConfigProvider,
            currencyFormatUtils,
            strings,
            dateTimeFormatter,
            apiTemplateFormatterContract,
            colors
        )
    }
}
