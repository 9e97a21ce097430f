/*
 * Builds the registration form provider for Dagger by resolving five dependencies and passing them
 * to the module's createRegistrationFormProvider. The static provideRegistrationForm makes the
 * module call and does the null check. get() only resolves each stored provider and casts its
 * result, so code that already holds the five values can call the static method directly.
 */
package com.zenberel.delivery.model.registration.form;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import abtesting.AbTestingProvider;

import ru.mibetec.base.model.country.Country;
import ru.mibetec.model.appconfig.AppConfigProvider;
import ru.mibetec.model.region.RegionProviderContract;

/**
 * Dagger factory that builds a RegistrationFormProviderContract through the module's
 * createRegistrationFormProvider. It keeps providers rather than values, so each dependency is
 * resolved on every get() call.
 */
public final class RegistrationFormFactory implements Factory<RegistrationFormProviderContract> {
  /**
   * Module instance whose factory method runs on every get(); the field is final and is never
   * reassigned after construction.
   */
  private final RegistrationFormModule module;

  /**
   * The providers are raw javax.inject.Provider, so their results are Object and get() casts each
   * one to the parameter type. A binding of the wrong type fails there with ClassCastException.
   */
  private final javax.inject.Provider appConfigProvider;

  private final javax.inject.Provider regionProvider;

  private final javax.inject.Provider paramProvider;

  private final javax.inject.Provider countryProvider;

  private final javax.inject.Provider contextProvider;

  public RegistrationFormFactory(RegistrationFormModule module,
      javax.inject.Provider appConfigProvider,
      javax.inject.Provider regionProvider,
      javax.inject.Provider paramProvider,
      javax.inject.Provider countryProvider,
      javax.inject.Provider contextProvider) {
    this.module = module;
    this.appConfigProvider = appConfigProvider;
    this.regionProvider = regionProvider;
    this.paramProvider = paramProvider;
    this.countryProvider = countryProvider;
    this.contextProvider = contextProvider;
  }

  public static RegistrationFormFactory create(RegistrationFormModule module,
      javax.inject.Provider appConfigProvider,
      javax.inject.Provider regionProvider,
      javax.inject.Provider paramProvider,
      javax.inject.Provider countryProvider,
      javax.inject.Provider contextProvider) {
    return new RegistrationFormFactory(module, appConfigProvider, regionProvider, paramProvider, countryProvider, contextProvider);
  }

  /**
   * Throws NullPointerException if the module method returns null, because Dagger's
   * checkNotNullFromProvides rejects null results from provides methods.
   */
  public static RegistrationFormProviderContract provideRegistrationForm(RegistrationFormModule module,
      AppConfigProvider appConfigProvider, RegionProviderContract regionProvider,
      AbTestingProvider paramProvider, Country countryProvider, Context contextProvider) {
    return Preconditions.checkNotNullFromProvides(module.createRegistrationFormProvider(appConfigProvider, regionProvider, paramProvider, countryProvider, contextProvider));
  }

  /**
   * Resolves every provider again on each call, so the result is shared only as far as the
   * bindings behind those providers are scoped.
   */
  @Override
  public RegistrationFormProviderContract get() {
    return provideRegistrationForm(module, (AppConfigProvider)( appConfigProvider.get()), (RegionProviderContract)( regionProvider.get()), (AbTestingProvider)( paramProvider.get()), (Country)( countryProvider.get()), (Context)( contextProvider.get()));
  }
}
