/*
 * Static setters, one per dependency of OrderDetailsActivity, each assign their argument to the
 * matching field of the given instance with no check. None depends on another, so they may run in
 * any order, but all must run before the activity reads those fields. A setter left uncalled
 * leaves its field unset, a null argument is stored as given, and a second call keeps only the
 * last value.
 */
package com.zenberel.delivery.ui.orders;

import navigation.NavigatorProvider;
import api.OrderApi;
import com.zenberel.delivery.model.cod.CodPaymentProvider;
import com.zenberel.delivery.model.contract.ContractProvider;
import com.zenberel.delivery.model.order.waiting.PaidWaitingProvider;
import com.zenberel.delivery.notifications.push_services.global_push_handler.GlobalPushHandlerContract;
import com.zenberel.delivery.ui.order_bottom_button.ActionButtonFactory;
import ru.mibetec.base.formatter.datetime.DateTimeFormatter;
import ru.mibetec.base.model.country.Country;
import ru.mibetec.base.resource.strings.StringResources;
import ru.mibetec.model.appconfig.AppConfigProvider;
import ru.mibetec.model.checkin.CheckInProvider;
import ru.mibetec.model.courier.CourierProvider;
import ru.mibetec.model.edit_order.EditOrderProvider;
import ru.mibetec.model.location.LocationTrackingProvider;
import ru.mibetec.model.order.OrderProvider;
import ru.mibetec.model.order.version_history.OrderVersionHistoryProvider;
import ru.mibetec.model.order_list.OrderListItemsProvider;
import ru.mibetec.model.region.RegionProviderContract;
import com.zenberel.delivery.model.onboarding.OnboardingProvider;
import templates.ApiTemplateFormatter;

/**
 * Static setters that write straight into the activity's fields, in the style of the first
 * commit's injectors. The screen's top-up provider is not set: its classes do not build yet.
 */
public abstract class OrderDetailsActivityInjector {

    /**
     * Field and parameter share a name in every setter; method names follow the fields, not the
     * types, as injectStrings shows for a StringResources.
     */
    public static void injectDateTimeFormatter(OrderDetailsActivity instance, DateTimeFormatter dateTimeFormatter) {
        instance.dateTimeFormatter = dateTimeFormatter;
    }

    public static void injectStrings(OrderDetailsActivity instance, StringResources strings) {
        instance.strings = strings;
    }

    public static void injectActionButtonFactory(OrderDetailsActivity instance, ActionButtonFactory actionButtonFactory) {
        instance.actionButtonFactory = actionButtonFactory;
    }

    /**
     * The Country instance passed is held as it is; nothing here reads it again from a provider.
     */
    public static void injectCountry(OrderDetailsActivity instance, Country country) {
        instance.country = country;
    }

    public static void injectEditOrderProvider(OrderDetailsActivity instance, EditOrderProvider editOrderProvider) {
        instance.editOrderProvider = editOrderProvider;
    }

    public static void injectAppConfigProvider(OrderDetailsActivity instance, AppConfigProvider appConfigProvider) {
        instance.appConfigProvider = appConfigProvider;
    }

    /**
     * The top-up type is written with its full package because it is not among the imports; like
     * the rest, the field keeps whatever is passed, null included.
     */
    public static void injectTopUpProvider(OrderDetailsActivity instance, com.zenberel.delivery.model.top_up.TopUpProvider topUpProvider) {
        instance.topUpProvider = topUpProvider;
    }

    /**
     * An OrderActionPresenter goes into the field named orderExecutionManager; the popup activity
     * declares a field of the same type.
     */
    public static void injectOrderExecutionManager(OrderDetailsActivity instance, OrderActionPresenter orderExecutionManager) {
        instance.orderExecutionManager = orderExecutionManager;
    }

    public static void injectCheckInProvider(OrderDetailsActivity instance, CheckInProvider checkInProvider) {
        instance.checkInProvider = checkInProvider;
    }

    public static void injectTemplateFormatter(OrderDetailsActivity instance, ApiTemplateFormatter templateFormatter) {
        instance.templateFormatter = templateFormatter;
    }

    /**
     * Typed by the contract interface, so any implementation may be set; the same holds for the
     * push handler below.
     */
    public static void injectRegionProvider(OrderDetailsActivity instance, RegionProviderContract regionProvider) {
        instance.regionProvider = regionProvider;
    }

    public static void injectNavigatorProvider(OrderDetailsActivity instance, NavigatorProvider navigatorProvider) {
        instance.navigatorProvider = navigatorProvider;
    }

    /**
     * Two setters take a ContractProvider for two separate fields. Nothing here ties them, so the
     * caller decides whether both get the same instance.
     */
    public static void injectContractProvider(OrderDetailsActivity instance, ContractProvider contractProvider) {
        instance.contractProvider = contractProvider;
    }

    public static void injectContractStateProvider(OrderDetailsActivity instance, ContractProvider contractStateProvider) {
        instance.contractStateProvider = contractStateProvider;
    }

    public static void injectOrderApi(OrderDetailsActivity instance, OrderApi orderApi) {
        instance.orderApi = orderApi;
    }

    public static void injectGlobalPushHandler(OrderDetailsActivity instance, GlobalPushHandlerContract globalPushHandler) {
        instance.globalPushHandler = globalPushHandler;
    }

    public static void injectCodPaymentProvider(OrderDetailsActivity instance, CodPaymentProvider codPaymentProvider) {
        instance.codPaymentProvider = codPaymentProvider;
    }

    /**
     * This is the same provider type that AvailableOrdersPresenter refreshes; whether both hold
     * one instance is up to the caller.
     */
    public static void injectOrderListItemsProvider(OrderDetailsActivity instance, OrderListItemsProvider orderListItemsProvider) {
        instance.orderListItemsProvider = orderListItemsProvider;
    }

    public static void injectPaidWaitingProvider(OrderDetailsActivity instance, PaidWaitingProvider paidWaitingProvider) {
        instance.paidWaitingProvider = paidWaitingProvider;
    }

    public static void injectOrderProvider(OrderDetailsActivity instance, OrderProvider orderProvider) {
        instance.orderProvider = orderProvider;
    }

    public static void injectCourierProvider(OrderDetailsActivity instance, CourierProvider courierProvider) {
        instance.courierProvider = courierProvider;
    }

    public static void injectLocationTrackingProvider(OrderDetailsActivity instance, LocationTrackingProvider locationTrackingProvider) {
        instance.locationTrackingProvider = locationTrackingProvider;
    }

    /**
     * The field is named orderVersionHistory although its type is a provider, and the setter name
     * drops the word too.
     */
    public static void injectOrderVersionHistory(OrderDetailsActivity instance, OrderVersionHistoryProvider orderVersionHistory) {
        instance.orderVersionHistory = orderVersionHistory;
    }

    /**
     * Last setter. A new dependency needs both a field on the activity and one more setter of this
     * shape.
     */
    public static void injectOnboardingProvider(OrderDetailsActivity instance, OnboardingProvider onboardingProvider) {
        instance.onboardingProvider = onboardingProvider;
    }
}
