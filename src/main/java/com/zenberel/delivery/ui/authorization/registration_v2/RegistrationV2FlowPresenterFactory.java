/*
 * Supplies RegistrationV2FlowPresenter instances through Dagger's Factory interface. The
 * constructor and the static create only store the module and ten providers, and nothing is
 * resolved until get(). get() pulls one value from each provider and hands them to the static
 * provideFlowPresenter, which calls the module and wraps the result in a null check. As a result,
 * a module that returns null fails at injection time instead of handing out a null presenter.
 */
package com.zenberel.delivery.ui.authorization.registration_v2;

import com.zenberel.delivery.model.AuthorizationProvider;
import com.zenberel.delivery.model.registration.form.RegistrationFormProviderContract;
import com.zenberel.delivery.model.registration.RegistrationRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import com.github.terrakok.cicerone.Router;
import phoneformat.PhoneFormatProvider;
import ru.mibetec.base.resource.strings.StringResources;
import ru.mibetec.model.attribution.AttributionProvider;
import ru.mibetec.model.deviceconfiguration.info.DeviceInfoProvider;

public final class RegistrationV2FlowPresenterFactory implements Factory<RegistrationV2FlowPresenter> {
  /**
   * Held directly rather than through a Provider, so every get() calls the same module instance.
   */
  private final RegistrationV2FlowPresentationModule module;

  /**
   * Providers are stored unresolved and are queried again on every get() call, so whether a
   * dependency is shared or fresh depends on the provider.
   */
  private final Provider<RegistrationV2FlowFragment> fragmentProvider;

  private final Provider<RegistrationFormProviderContract> formProvider;

  private final Provider<Router> routerProvider;

  private final Provider<RegistrationV2Repository> repositoryProvider;

  private final Provider<PhoneFormatProvider> phoneFormatProvider;

  private final Provider<StringResources> stringsProvider;

  private final Provider<RegistrationRepository> registrationProvider;

  private final Provider<AttributionProvider> attributionProvider;

  private final Provider<AuthorizationProvider> authorizationProvider;

  private final Provider<DeviceInfoProvider> deviceInfoProvider;

  public RegistrationV2FlowPresenterFactory(
      RegistrationV2FlowPresentationModule module,
      Provider<RegistrationV2FlowFragment> fragmentProvider,
      Provider<RegistrationFormProviderContract> formProvider,
      Provider<Router> routerProvider,
      Provider<RegistrationV2Repository> repositoryProvider,
      Provider<PhoneFormatProvider> phoneFormatProvider,
      Provider<StringResources> stringsProvider,
      Provider<RegistrationRepository> registrationProvider,
      Provider<AttributionProvider> attributionProvider,
      Provider<AuthorizationProvider> authorizationProvider,
      Provider<DeviceInfoProvider> deviceInfoProvider) {
    this.module = module;
    this.fragmentProvider = fragmentProvider;
    this.formProvider = formProvider;
    this.routerProvider = routerProvider;
    this.repositoryProvider = repositoryProvider;
    this.phoneFormatProvider = phoneFormatProvider;
    this.stringsProvider = stringsProvider;
    this.registrationProvider = registrationProvider;
    this.attributionProvider = attributionProvider;
    this.authorizationProvider = authorizationProvider;
    this.deviceInfoProvider = deviceInfoProvider;
  }

  @Override
  public RegistrationV2FlowPresenter get() {
    // Resolves the ten providers in constructor order and passes their values straight through.
    // Calling get() twice calls the module twice, so whether the presenter is reused depends on
    // what provideFlowPresenter returns.
    return provideFlowPresenter(module, fragmentProvider.get(), formProvider.get(), routerProvider.get(), repositoryProvider.get(), phoneFormatProvider.get(), stringsProvider.get(), registrationProvider.get(), attributionProvider.get(), authorizationProvider.get(), deviceInfoProvider.get());
  }

  /**
   * Static equivalent of the constructor; the arguments go to the same fields in the same order.
   */
  public static RegistrationV2FlowPresenterFactory create(
      RegistrationV2FlowPresentationModule module,
      Provider<RegistrationV2FlowFragment> fragmentProvider,
      Provider<RegistrationFormProviderContract> formProvider,
      Provider<Router> routerProvider,
      Provider<RegistrationV2Repository> repositoryProvider,
      Provider<PhoneFormatProvider> phoneFormatProvider,
      Provider<StringResources> stringsProvider,
      Provider<RegistrationRepository> registrationProvider,
      Provider<AttributionProvider> attributionProvider,
      Provider<AuthorizationProvider> authorizationProvider,
      Provider<DeviceInfoProvider> deviceInfoProvider) {
    return new RegistrationV2FlowPresenterFactory(module, fragmentProvider, formProvider, routerProvider, repositoryProvider, phoneFormatProvider, stringsProvider, registrationProvider, attributionProvider, authorizationProvider, deviceInfoProvider);
  }

  public static RegistrationV2FlowPresenter provideFlowPresenter(
      RegistrationV2FlowPresentationModule module, RegistrationV2FlowFragment fragment,
      RegistrationFormProviderContract form, Router router, RegistrationV2Repository repository,
      PhoneFormatProvider phoneFormat, StringResources strings,
      RegistrationRepository registration, AttributionProvider attribution,
      AuthorizationProvider authorization, DeviceInfoProvider deviceInfo) {
    // checkNotNullFromProvides throws NullPointerException when the module returns null, and
    // otherwise returns the presenter unchanged.
    return Preconditions.checkNotNullFromProvides(module.provideFlowPresenter(fragment, form, router, repository, phoneFormat, strings, registration, attribution, authorization, deviceInfo));
  }
}
