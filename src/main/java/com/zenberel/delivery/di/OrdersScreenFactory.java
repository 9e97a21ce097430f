package com.zenberel.delivery.di;

import chat.ChatNavigator;

import com.zenberel.delivery.ui.orders.OrderActionPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import datetime.DateTimeProvider;

import permission.PermissionChecker;

import ru.mibetec.base.model.country.Country;
import ru.mibetec.base.model.network.NetworkClientBuilder;
import ru.mibetec.base.resource.strings.StringResources;
import ru.mibetec.base.utils.DataProvider;
import ru.mibetec.model.appconfig.AppConfigProvider;
import ru.mibetec.model.checkin.CheckInProvider;
import ru.mibetec.model.courier.CourierProvider;
import ru.mibetec.model.location.LocationTrackingProvider;
import ru.mibetec.model.nps_survey.NpsSurveyProvider;
import ru.mibetec.model.order.OrderProvider;
import ru.mibetec.model.order_list.OrderListItemsProvider;
import ru.mibetec.model.vehicle.VehicleProvider;

import template.ApiTemplateFormatter;

/**
 * Assembles the OrderActionPresenter from sixteen dependencies through the shared
 * ApplicationModule.INSTANCE. The constructor, create, provideOrdersScreen and get all list them
 * in one fixed order. Adding or moving a dependency means changing all four together. Each
 * provider's type is fixed only by its cast in get(), so swapping two providers of different types
 * surfaces there as a ClassCastException.
 */
public final class OrdersScreenFactory implements Factory {
  /**
   * Supplies the NetworkClientBuilder that provideOrdersScreen receives as api.
   */
  private final inject.DependencyProvider apiProvider;
  
  private final inject.DependencyProvider appConfigProvider;
  
  private final inject.DependencyProvider orderProvider;
  
  private final inject.DependencyProvider orderListProvider;
  
  private final inject.DependencyProvider checkInProvider;
  
  private final inject.DependencyProvider courierProvider;
  
  private final inject.DependencyProvider npsSurveyProvider;
  
  private final inject.DependencyProvider countryProvider;
  
  private final inject.DependencyProvider chatNavigatorProvider;
  
  /**
   * Holds the DataProvider provider. Inside get() this field is what gets resolved, not the static
   * method's parameter of the same name.
   */
  private final inject.DependencyProvider dataProvider;
  
  private final inject.DependencyProvider locationProvider;
  
  private final inject.DependencyProvider dateTimeProvider;
  
  private final inject.DependencyProvider stringResourcesProvider;
  
  private final inject.DependencyProvider permissionCheckerProvider;
  
  private final inject.DependencyProvider apiTemplateFormatterProvider;
  
  private final inject.DependencyProvider vehicleProvider;
  
  public OrdersScreenFactory(inject.DependencyProvider apiProvider, inject.DependencyProvider appConfigProvider, inject.DependencyProvider orderProvider, inject.DependencyProvider orderListProvider, inject.DependencyProvider checkInProvider, inject.DependencyProvider courierProvider, inject.DependencyProvider npsSurveyProvider, inject.DependencyProvider countryProvider, inject.DependencyProvider chatNavigatorProvider, inject.DependencyProvider dataProvider, inject.DependencyProvider locationProvider, inject.DependencyProvider dateTimeProvider, inject.DependencyProvider stringResourcesProvider, inject.DependencyProvider permissionCheckerProvider, inject.DependencyProvider apiTemplateFormatterProvider, inject.DependencyProvider vehicleProvider) {
    this.apiProvider = apiProvider;
    this.appConfigProvider = appConfigProvider;
    this.orderProvider = orderProvider;
    this.orderListProvider = orderListProvider;
    this.checkInProvider = checkInProvider;
    this.courierProvider = courierProvider;
    this.npsSurveyProvider = npsSurveyProvider;
    this.countryProvider = countryProvider;
    this.chatNavigatorProvider = chatNavigatorProvider;
    this.dataProvider = dataProvider;
    this.locationProvider = locationProvider;
    this.dateTimeProvider = dateTimeProvider;
    this.stringResourcesProvider = stringResourcesProvider;
    this.permissionCheckerProvider = permissionCheckerProvider;
    this.apiTemplateFormatterProvider = apiTemplateFormatterProvider;
    this.vehicleProvider = vehicleProvider;
  }
  
  public static OrdersScreenFactory create(inject.DependencyProvider apiProvider, inject.DependencyProvider appConfigProvider, inject.DependencyProvider orderProvider, inject.DependencyProvider orderListProvider, inject.DependencyProvider checkInProvider, inject.DependencyProvider courierProvider, inject.DependencyProvider npsSurveyProvider, inject.DependencyProvider countryProvider, inject.DependencyProvider chatNavigatorProvider, inject.DependencyProvider dataProvider, inject.DependencyProvider locationProvider, inject.DependencyProvider dateTimeProvider, inject.DependencyProvider stringResourcesProvider, inject.DependencyProvider permissionCheckerProvider, inject.DependencyProvider apiTemplateFormatterProvider, inject.DependencyProvider vehicleProvider) {
    return new OrdersScreenFactory(apiProvider, appConfigProvider, orderProvider, orderListProvider, checkInProvider, courierProvider, npsSurveyProvider, countryProvider, chatNavigatorProvider, dataProvider, locationProvider, dateTimeProvider, stringResourcesProvider, permissionCheckerProvider, apiTemplateFormatterProvider, vehicleProvider);
  }
  
  /**
   * Static entry point for callers that already hold every value. It bypasses the providers
   * entirely, so nothing here is looked up lazily.
   */
  public static OrderActionPresenter provideOrdersScreen(NetworkClientBuilder api, AppConfigProvider appConfig, OrderProvider order, OrderListItemsProvider orderList, CheckInProvider checkIn, CourierProvider courier, NpsSurveyProvider npsSurvey, Country country, ChatNavigator chatNavigator, DataProvider dataProvider, LocationTrackingProvider location, DateTimeProvider dateTime, StringResources stringResources, PermissionChecker permissionChecker, ApiTemplateFormatter apiTemplateFormatter, VehicleProvider vehicle) {
    return Preconditions.e(ApplicationModule.INSTANCE.provideOrdersScreen(api, appConfig, order, orderList, checkIn, courier, npsSurvey, country, chatNavigator, dataProvider, location, dateTime, stringResources, permissionChecker, apiTemplateFormatter, vehicle));
  }

  /**
   * Every call resolves all sixteen providers, left to right, before the module runs. The lookup
   * cost of every dependency is therefore paid each time a presenter is requested.
   */
  @Override
  public OrderActionPresenter get() {
    return provideOrdersScreen((NetworkClientBuilder) apiProvider.get(), (AppConfigProvider) appConfigProvider.get(), (OrderProvider) orderProvider.get(), (OrderListItemsProvider) orderListProvider.get(), (CheckInProvider) checkInProvider.get(), (CourierProvider) courierProvider.get(), (NpsSurveyProvider) npsSurveyProvider.get(), (Country) countryProvider.get(), (ChatNavigator) chatNavigatorProvider.get(), (DataProvider) dataProvider.get(), (LocationTrackingProvider) locationProvider.get(), (DateTimeProvider) dateTimeProvider.get(), (StringResources) stringResourcesProvider.get(), (PermissionChecker) permissionCheckerProvider.get(), (ApiTemplateFormatter) apiTemplateFormatterProvider.get(), (VehicleProvider) vehicleProvider.get());
  }
}
