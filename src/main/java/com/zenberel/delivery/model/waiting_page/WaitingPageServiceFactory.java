/*
 * Builds the waiting page service for Dagger from one module object and nine dependency providers.
 * The constructor only stores them; get() resolves them and hands the values to the static
 * provideWaitingPageService, which calls the module's createWaitingPageProvider and rejects a null
 * result. create is the static entry point for making the factory, and provideWaitingPageService
 * can also be called directly by a caller that already holds the dependency instances.
 */
package com.zenberel.delivery.model.waiting_page;

import android.content.Context;

import com.zenberel.delivery.model.profile_settings.ProfileSettingsProvider;
import com.zenberel.delivery.model.registration.form.RegistrationFormProviderContract;

import dagger.internal.Factory;

import dagger.internal.Preconditions;

import javax.inject.Provider;
import time.DateTimeProvider;

import ru.mibetec.base.model.country.Country;
import ru.mibetec.base.model.database.DatabaseProvider;
import ru.mibetec.base.model.network.NetworkClientBuilder;
import ru.mibetec.model.appconfig.AppConfigProvider;
import ru.mibetec.model.courier.CourierProvider;

/**
 * Dagger factory for the waiting page service. Each get() pulls all nine dependencies afresh and
 * builds a new service through the module; this class does no caching or scoping.
 */
public final class WaitingPageServiceFactory implements Factory<com.zenberel.delivery.model.waiting_page.WaitingPageService> {
  /**
   * Stored once and never replaced, so every get() hands the same module instance to
   * provideWaitingPageService.
   */
  private final WaitingPageProviderFactory module;

  private final Provider<AppConfigProvider> appConfigProvider;

  private final Provider<NetworkClientBuilder> networkClientBuilderProvider;

  /**
   * Resolved anew on each get(), and the Context it returns goes straight to the module without
   * being kept here.
   */
  private final Provider<Context> contextProvider;

  private final Provider<Country> countryProvider;

  private final Provider<ProfileSettingsProvider> profileSettingsProvider;

  private final Provider<DatabaseProvider> databaseProvider;

  private final Provider<DateTimeProvider> dateTimeProvider;

  private final Provider<CourierProvider> courierProvider;

  private final Provider<RegistrationFormProviderContract> registrationFormsProvider;

  /**
   * Stores the providers without calling get() on any of them, so no dependency is created until
   * the factory's own get() runs.
   */
  public WaitingPageServiceFactory(WaitingPageProviderFactory module,
      Provider<AppConfigProvider> appConfigProvider,
      Provider<NetworkClientBuilder> networkClientBuilderProvider,
      Provider<Context> contextProvider,
      Provider<Country> countryProvider,
      Provider<ProfileSettingsProvider> profileSettingsProvider,
      Provider<DatabaseProvider> databaseProvider,
      Provider<DateTimeProvider> dateTimeProvider,
      Provider<CourierProvider> courierProvider,
      Provider<RegistrationFormProviderContract> registrationFormsProvider) {
    this.module = module;
    this.appConfigProvider = appConfigProvider;
    this.networkClientBuilderProvider = networkClientBuilderProvider;
    this.contextProvider = contextProvider;
    this.countryProvider = countryProvider;
    this.profileSettingsProvider = profileSettingsProvider;
    this.databaseProvider = databaseProvider;
    this.dateTimeProvider = dateTimeProvider;
    this.courierProvider = courierProvider;
    this.registrationFormsProvider = registrationFormsProvider;
  }

  @Override
  public WaitingPageService get() {
    // The nine dependencies all have distinct types, so passing them in the wrong order fails to
    // compile rather than wiring them wrongly.
    return provideWaitingPageService(module, appConfigProvider.get(), networkClientBuilderProvider.get(), contextProvider.get(), countryProvider.get(), profileSettingsProvider.get(), databaseProvider.get(), dateTimeProvider.get(), courierProvider.get(), registrationFormsProvider.get());
  }

  /**
   * Same effect as the constructor; its argument order is the order in which get() later passes
   * the resolved values on.
   */
  public static WaitingPageServiceFactory create(WaitingPageProviderFactory module,
      Provider<AppConfigProvider> appConfigProvider,
      Provider<NetworkClientBuilder> networkClientBuilderProvider,
      Provider<Context> contextProvider,
      Provider<Country> countryProvider,
      Provider<ProfileSettingsProvider> profileSettingsProvider,
      Provider<DatabaseProvider> databaseProvider,
      Provider<DateTimeProvider> dateTimeProvider,
      Provider<CourierProvider> courierProvider,
      Provider<RegistrationFormProviderContract> registrationFormsProvider) {
    return new WaitingPageServiceFactory(module, appConfigProvider, networkClientBuilderProvider, contextProvider, countryProvider, profileSettingsProvider, databaseProvider, dateTimeProvider, courierProvider, registrationFormsProvider);
  }

  /**
   * Works without a factory instance: the caller supplies the module and the nine resolved values
   * in the order createWaitingPageProvider takes them.
   */
  public static WaitingPageService provideWaitingPageService(WaitingPageProviderFactory instance,
      AppConfigProvider appConfigProvider, NetworkClientBuilder networkClientBuilder,
      Context context, Country country,
      ProfileSettingsProvider profileSettingsProvider, DatabaseProvider databaseProvider,
      DateTimeProvider dateTimeProvider, CourierProvider courierProvider,
      RegistrationFormProviderContract registrationForms) {
    // checkNotNullFromProvides throws NullPointerException if the module returns null, so callers
    // never receive a null service.
    return Preconditions.checkNotNullFromProvides(instance.createWaitingPageProvider(appConfigProvider, networkClientBuilder, context, country, profileSettingsProvider, databaseProvider, dateTimeProvider, courierProvider, registrationForms));
  }
}
