/*
 * Provides the shared OnboardingPresenter for a regular onboarding screen. get takes the fragment
 * from its provider and passes it, with the module, to providePresenter, which delegates to the
 * module.
 */
package com.zenberel.delivery.ui.onboarding.regular;

import com.zenberel.delivery.ui.onboarding.OnboardingPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;
public final class RegularOnboardingPresenterFactory implements Factory<OnboardingPresenter> {
  private final OnboardingRegularScreenModule module;

  private final Provider<OnboardingRegularScreenFragment> fragmentProvider;

  public RegularOnboardingPresenterFactory(OnboardingRegularScreenModule module, Provider<OnboardingRegularScreenFragment> fragmentProvider) {
    this.module = module;
    this.fragmentProvider = fragmentProvider;
  }

  public static RegularOnboardingPresenterFactory create(OnboardingRegularScreenModule module, Provider<OnboardingRegularScreenFragment> fragmentProvider) {
    return new RegularOnboardingPresenterFactory(module, fragmentProvider);
  }

  public static OnboardingPresenter providePresenter(OnboardingRegularScreenModule module, OnboardingRegularScreenFragment fragment) {
    // A null result from the module makes checkNotNullFromProvides throw instead of returning it.
    return (OnboardingPresenter) Preconditions.checkNotNullFromProvides(module.providePresenter(fragment));
  }

  @Override
  public OnboardingPresenter get() {
    // The fragment is fetched from its provider on each call of get.
    return providePresenter(module, fragmentProvider.get());
  }
}
