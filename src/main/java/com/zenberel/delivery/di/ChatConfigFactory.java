/*
 * Builds a ChatNavigator by resolving an AppConfigProvider and a CountryProvider and calling
 * ChatModule.provideChatConfig with them plus a third, unresolved provider. get() hands
 * dependencyProvider over as the Provider itself rather than its value, so the module decides
 * when, and how often, that dependency is fetched.
 */
package com.zenberel.delivery.di;

import chat.ChatNavigator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.mibetec.base.model.country.CountryProvider;
import ru.mibetec.model.appconfig.AppConfigProvider;

public final class ChatConfigFactory implements Factory {
  private final ChatModule module;
  
  private final javax.inject.Provider appConfigProvider;
  
  private final javax.inject.Provider countryProvider;
  
  private final javax.inject.Provider dependencyProvider;
  
  public ChatConfigFactory(ChatModule module, javax.inject.Provider appConfigProvider, javax.inject.Provider countryProvider, javax.inject.Provider dependencyProvider) {
    this.module = module;
    this.appConfigProvider = appConfigProvider;
    this.countryProvider = countryProvider;
    this.dependencyProvider = dependencyProvider;
  }
  
  public static ChatConfigFactory create(ChatModule module, javax.inject.Provider appConfigProvider, javax.inject.Provider countryProvider, javax.inject.Provider dependencyProvider) {
    return new ChatConfigFactory(module, appConfigProvider, countryProvider, dependencyProvider);
  }
  
  /**
   * The dependency parameter arrives as a javax.inject.Provider, not an instance. Checking its
   * value for null is left to the module; this method only checks the returned ChatNavigator.
   */
  public static ChatNavigator provideChatConfig(ChatModule instance, AppConfigProvider appConfig, CountryProvider country, javax.inject.Provider dependency) {
    return Preconditions.checkNotNullFromProvides(instance.provideChatConfig(appConfig, country, dependency));
  }

  @Override
  public ChatNavigator get() {
    return provideChatConfig(module, (AppConfigProvider) appConfigProvider.get(), (CountryProvider) countryProvider.get(), dependencyProvider);
  }
}
