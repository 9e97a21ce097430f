/*
 * Builds the OrderActionPresenter for the orders screen, which needs sixteen collaborators ranging
 * from order and courier data to location tracking, permissions and string resources. The
 * constructor and create only store one raw provider per collaborator. get() resolves them all and
 * forwards the values to the static provideOrdersScreen, which calls
 * ApplicationModule.INSTANCE.provideOrdersScreen and rejects a null result. No module reference is
 * stored, since the module is reached through its static INSTANCE field, so the sixteen providers
 * are the factory's only state.
 */
package com.zenberel.delivery.di;

import chat.ChatNavigator;

import com.zenberel.delivery.ui.orders.OrderActionPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import time.DateTimeProvider;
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

import templates.ApiTemplateFormatter;

public final class OrdersScreenFactory implements Factory {
  /**
   * Supplies the NetworkClientBuilder that provideOrdersScreen receives as its api parameter.
   */
  private final javax.inject.Provider apiProvider;
  
  private final javax.inject.Provider appConfigProvider;
  
  private final javax.inject.Provider orderProvider;
  
  private final javax.inject.Provider orderListProvider;
  
  private final javax.inject.Provider checkInProvider;
  
  private final javax.inject.Provider courierProvider;
  
  private final javax.inject.Provider npsSurveyProvider;
  
  /**
   * Yields a Country value itself, not a CountryProvider as the chat factories take; get() casts
   * it to Country.
   */
  private final javax.inject.Provider countryProvider;
  
  private final javax.inject.Provider chatNavigatorProvider;
  
  /**
   * Holds the Provider whose value is cast to DataProvider in get(); the field name refers to that
   * source, not to the resolved object.
   */
  private final javax.inject.Provider dataProvider;
  
  private final javax.inject.Provider locationProvider;
  
  private final javax.inject.Provider dateTimeProvider;
  
  private final javax.inject.Provider stringResourcesProvider;
  
  private final javax.inject.Provider permissionCheckerProvider;
  
  private final javax.inject.Provider apiTemplateFormatterProvider;
  
  private final javax.inject.Provider vehicleProvider;
  
  /**
   * All sixteen parameters are raw javax.inject.Provider, so the compiler cannot catch swapped
   * arguments. Their positions must match the field assignments below, or get() throws
   * ClassCastException when a resolved value has the wrong type.
   */
  public OrdersScreenFactory(javax.inject.Provider apiProvider, javax.inject.Provider appConfigProvider, javax.inject.Provider orderProvider, javax.inject.Provider orderListProvider, javax.inject.Provider checkInProvider, javax.inject.Provider courierProvider, javax.inject.Provider npsSurveyProvider, javax.inject.Provider countryProvider, javax.inject.Provider chatNavigatorProvider, javax.inject.Provider dataProvider, javax.inject.Provider locationProvider, javax.inject.Provider dateTimeProvider, javax.inject.Provider stringResourcesProvider, javax.inject.Provider permissionCheckerProvider, javax.inject.Provider apiTemplateFormatterProvider, javax.inject.Provider vehicleProvider) {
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
  
  public static OrdersScreenFactory create(javax.inject.Provider apiProvider, javax.inject.Provider appConfigProvider, javax.inject.Provider orderProvider, javax.inject.Provider orderListProvider, javax.inject.Provider checkInProvider, javax.inject.Provider courierProvider, javax.inject.Provider npsSurveyProvider, javax.inject.Provider countryProvider, javax.inject.Provider chatNavigatorProvider, javax.inject.Provider dataProvider, javax.inject.Provider locationProvider, javax.inject.Provider dateTimeProvider, javax.inject.Provider stringResourcesProvider, javax.inject.Provider permissionCheckerProvider, javax.inject.Provider apiTemplateFormatterProvider, javax.inject.Provider vehicleProvider) {
    return new OrdersScreenFactory(apiProvider, appConfigProvider, orderProvider, orderListProvider, checkInProvider, courierProvider, npsSurveyProvider, countryProvider, chatNavigatorProvider, dataProvider, locationProvider, dateTimeProvider, stringResourcesProvider, permissionCheckerProvider, apiTemplateFormatterProvider, vehicleProvider);
  }
  
  /**
   * Static entry that bypasses the providers, so callers with ready values can build the presenter
   * directly. Arguments go to the module in the same order, and a null presenter from the module
   * throws NullPointerException.
   */
  public static OrderActionPresenter provideOrdersScreen(NetworkClientBuilder api, AppConfigProvider appConfig, OrderProvider order, OrderListItemsProvider orderList, CheckInProvider checkIn, CourierProvider courier, NpsSurveyProvider npsSurvey, Country country, ChatNavigator chatNavigator, DataProvider dataProvider, LocationTrackingProvider location, DateTimeProvider dateTime, StringResources stringResources, PermissionChecker permissionChecker, ApiTemplateFormatter apiTemplateFormatter, VehicleProvider vehicle) {
    return Preconditions.checkNotNullFromProvides(ApplicationModule.INSTANCE.provideOrdersScreen(api, appConfig, order, orderList, checkIn, courier, npsSurvey, country, chatNavigator, dataProvider, location, dateTime, stringResources, permissionChecker, apiTemplateFormatter, vehicle));
  }

  @Override
  public OrderActionPresenter get() {
    // Every call resolves all sixteen providers left to right before the module runs. Each
    // injection of the presenter therefore means sixteen lookups and a fresh module call, and a
    // provider that fails aborts the call before any presenter is created.
    return provideOrdersScreen((NetworkClientBuilder) apiProvider.get(), (AppConfigProvider) appConfigProvider.get(), (OrderProvider) orderProvider.get(), (OrderListItemsProvider) orderListProvider.get(), (CheckInProvider) checkInProvider.get(), (CourierProvider) courierProvider.get(), (NpsSurveyProvider) npsSurveyProvider.get(), (Country) countryProvider.get(), (ChatNavigator) chatNavigatorProvider.get(), (DataProvider) dataProvider.get(), (LocationTrackingProvider) locationProvider.get(), (DateTimeProvider) dateTimeProvider.get(), (StringResources) stringResourcesProvider.get(), (PermissionChecker) permissionCheckerProvider.get(), (ApiTemplateFormatter) apiTemplateFormatterProvider.get(), (VehicleProvider) vehicleProvider.get());
  }
}
