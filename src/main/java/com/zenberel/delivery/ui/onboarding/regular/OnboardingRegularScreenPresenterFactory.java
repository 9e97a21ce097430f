/*
 * Provides the OnboardingRegularScreenPresenter for a regular onboarding screen from the fragment
 * and the shared OnboardingPresenter. get resolves both providers and hands them, with the module,
 * to providePresenter, which delegates to the module.
 */
package com.zenberel.delivery.ui.onboarding.regular;

import com.zenberel.delivery.ui.onboarding.OnboardingPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;
public final class OnboardingRegularScreenPresenterFactory implements Factory<OnboardingRegularScreenPresenter> {
  private final OnboardingRegularScreenModule module;

  private final Provider<OnboardingRegularScreenFragment> fragmentProvider;

  /**
   * Source of the shared onboarding presenter that is passed to the module next to the fragment.
   */
  private final Provider<OnboardingPresenter> presenterProvider;

  public OnboardingRegularScreenPresenterFactory(OnboardingRegularScreenModule module, Provider<OnboardingRegularScreenFragment> fragmentProvider, Provider<OnboardingPresenter> presenterProvider) {
    this.module = module;
    this.fragmentProvider = fragmentProvider;
    this.presenterProvider = presenterProvider;
  }

  public static OnboardingRegularScreenPresenterFactory create(OnboardingRegularScreenModule module, Provider<OnboardingRegularScreenFragment> fragmentProvider, Provider<OnboardingPresenter> presenterProvider) {
    return new OnboardingRegularScreenPresenterFactory(module, fragmentProvider, presenterProvider);
  }

  public static OnboardingRegularScreenPresenter providePresenter(OnboardingRegularScreenModule module, OnboardingRegularScreenFragment fragment, OnboardingPresenter presenter) {
    // checkNotNullFromProvides throws if the module returns null, so get never yields null.
    return (OnboardingRegularScreenPresenter) Preconditions.checkNotNullFromProvides(module.providePresenter(fragment, presenter));
  }

  @Override
  public OnboardingRegularScreenPresenter get() {
    // On every call the fragment provider is queried first, then the presenter provider.
    return providePresenter(module, fragmentProvider.get(), presenterProvider.get());
  }
}
