/*
 * Keeps a NavigationFactoryModule and two providers and resolves the providers only inside get().
 * get() forwards them to the static provideProfileFlow, the one place where the module is called
 * and its result is null-checked.
 */
package com.zenberel.delivery.di;

import com.zenberel.delivery.model.profile_settings.ProfileSettingsProvider;
import com.zenberel.delivery.ui.profile.flow.view.ProfileFlowScreenFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.mibetec.model.courier.CourierProvider;

/**
 * Produces the profile flow's screen factory through the navigation module, given a CourierProvider and a
 * ProfileSettingsProvider.
 */
public final class ProfileFlowFactory implements Factory {
  private final NavigationFactoryModule module;
  
  private final javax.inject.Provider courierProvider;
  
  private final javax.inject.Provider profileSettingsProvider;
  
  /**
   * Argument order matters: courier comes before profile settings. Both are raw providers, so
   * swapping them compiles but fails with ClassCastException in get().
   */
  public ProfileFlowFactory(NavigationFactoryModule module, javax.inject.Provider courierProvider, javax.inject.Provider profileSettingsProvider) {
    this.module = module;
    this.courierProvider = courierProvider;
    this.profileSettingsProvider = profileSettingsProvider;
  }
  
  public static ProfileFlowFactory create(NavigationFactoryModule module, javax.inject.Provider courierProvider, javax.inject.Provider profileSettingsProvider) {
    return new ProfileFlowFactory(module, courierProvider, profileSettingsProvider);
  }
  
  public static ProfileFlowScreenFactory provideProfileFlow(NavigationFactoryModule instance, CourierProvider courier, ProfileSettingsProvider profileSettings) {
    return Preconditions.checkNotNullFromProvides(instance.provideProfileFlowFactory(courier, profileSettings));
  }

  @Override
  public ProfileFlowScreenFactory get() {
    // Resolves courier, then profile settings, on each call; nothing is cached here.
    return provideProfileFlow(module, (CourierProvider) courierProvider.get(), (ProfileSettingsProvider) profileSettingsProvider.get());
  }
}
