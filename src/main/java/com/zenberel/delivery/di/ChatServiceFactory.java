/*
 * Creates the chat service object, typed as ChatNavigator, by passing an Application, a
 * CountryProvider, a NetworkClientBuilder, a PushTokenRepository and a CourierProvider to
 * ChatModule.provideChatService. The constructor and create only store the five providers, so no
 * dependency is resolved until get() runs. provideChatService performs the module call and the
 * null check, so it can be used directly when the values are already at hand.
 */
package com.zenberel.delivery.di;

import android.app.Application;

import chat.ChatNavigator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.mibetec.base.model.country.CountryProvider;
import ru.mibetec.base.model.network.NetworkClientBuilder;
import ru.mibetec.model.courier.CourierProvider;
import ru.mibetec.model.token.PushTokenRepository;

public final class ChatServiceFactory implements Factory {
  private final ChatModule module;
  
  private final javax.inject.Provider applicationProvider;
  
  private final javax.inject.Provider countryProvider;
  
  private final javax.inject.Provider networkClientBuilderProvider;
  
  private final javax.inject.Provider pushTokenRepositoryProvider;
  
  private final javax.inject.Provider courierProvider;
  
  /**
   * Arguments must line up with the field order. Swapping two providers compiles, since all are
   * raw Provider, but then fails in get() with ClassCastException.
   */
  public ChatServiceFactory(ChatModule module, javax.inject.Provider applicationProvider, javax.inject.Provider countryProvider, javax.inject.Provider networkClientBuilderProvider, javax.inject.Provider pushTokenRepositoryProvider, javax.inject.Provider courierProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.countryProvider = countryProvider;
    this.networkClientBuilderProvider = networkClientBuilderProvider;
    this.pushTokenRepositoryProvider = pushTokenRepositoryProvider;
    this.courierProvider = courierProvider;
  }
  
  public static ChatServiceFactory create(ChatModule module, javax.inject.Provider applicationProvider, javax.inject.Provider countryProvider, javax.inject.Provider networkClientBuilderProvider, javax.inject.Provider pushTokenRepositoryProvider, javax.inject.Provider courierProvider) {
    return new ChatServiceFactory(module, applicationProvider, countryProvider, networkClientBuilderProvider, pushTokenRepositoryProvider, courierProvider);
  }
  
  public static ChatNavigator provideChatService(ChatModule instance, Application application, CountryProvider country, NetworkClientBuilder networkClientBuilder, PushTokenRepository pushTokenRepository, CourierProvider courier) {
    return Preconditions.checkNotNullFromProvides(instance.provideChatService(application, country, networkClientBuilder, pushTokenRepository, courier));
  }

  @Override
  public ChatNavigator get() {
    // Resolves all five providers on every call, left to right, before the module is invoked. If
    // any one of them fails, the call stops before the module runs.
    return provideChatService(module, (Application) applicationProvider.get(), (CountryProvider) countryProvider.get(), (NetworkClientBuilder) networkClientBuilderProvider.get(), (PushTokenRepository) pushTokenRepositoryProvider.get(), (CourierProvider) courierProvider.get());
  }
}
