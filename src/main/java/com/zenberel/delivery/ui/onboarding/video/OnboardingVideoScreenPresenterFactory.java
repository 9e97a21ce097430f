/*
 * Provides the OnboardingVideoScreenPresenter from the video fragment and the shared
 * OnboardingPresenter. get resolves both providers and passes them, with the module, to
 * providePresenter, which delegates to the module's providePresenter.
 */
package com.zenberel.delivery.ui.onboarding.video;

import com.zenberel.delivery.ui.onboarding.OnboardingPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;
public final class OnboardingVideoScreenPresenterFactory implements Factory<OnboardingVideoScreenPresenter> {
  private final OnboardingVideoScreenModule module;

  private final Provider<OnboardingVideoScreenFragment> fragmentProvider;

  /**
   * Source of the shared onboarding presenter that is given to the video screen presenter.
   */
  private final Provider<OnboardingPresenter> presenterProvider;

  public OnboardingVideoScreenPresenterFactory(OnboardingVideoScreenModule module, Provider<OnboardingVideoScreenFragment> fragmentProvider, Provider<OnboardingPresenter> presenterProvider) {
    this.module = module;
    this.fragmentProvider = fragmentProvider;
    this.presenterProvider = presenterProvider;
  }

  public static OnboardingVideoScreenPresenterFactory create(OnboardingVideoScreenModule module, Provider<OnboardingVideoScreenFragment> fragmentProvider, Provider<OnboardingPresenter> presenterProvider) {
    return new OnboardingVideoScreenPresenterFactory(module, fragmentProvider, presenterProvider);
  }

  public static OnboardingVideoScreenPresenter providePresenter(OnboardingVideoScreenModule module, OnboardingVideoScreenFragment fragment, OnboardingPresenter presenter) {
    // checkNotNullFromProvides throws when the module returns null, so the cast never sees null.
    return (OnboardingVideoScreenPresenter) Preconditions.checkNotNullFromProvides(module.providePresenter(fragment, presenter));
  }

  @Override
  public OnboardingVideoScreenPresenter get() {
    // Both providers are queried on every call, the fragment first.
    return providePresenter(module, fragmentProvider.get(), presenterProvider.get());
  }
}
