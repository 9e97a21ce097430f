/*
 * Provides the shared OnboardingPresenter for the full-screen image onboarding screen. get takes
 * the fragment from its provider and passes it, with the module, to providePresenter, which
 * delegates to the module's providePresenter.
 */
package com.zenberel.delivery.ui.onboarding.fullscreen_image;

import com.zenberel.delivery.ui.onboarding.OnboardingPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;
public final class FullscreenImageOnboardingPresenterFactory implements Factory<OnboardingPresenter> {
  private final OnboardingFullscreenImageModule module;

  private final Provider<OnboardingFullscreenImageFragment> fragmentProvider;

  public FullscreenImageOnboardingPresenterFactory(OnboardingFullscreenImageModule module, Provider<OnboardingFullscreenImageFragment> fragmentProvider) {
    this.module = module;
    this.fragmentProvider = fragmentProvider;
  }

  public static FullscreenImageOnboardingPresenterFactory create(OnboardingFullscreenImageModule module, Provider<OnboardingFullscreenImageFragment> fragmentProvider) {
    return new FullscreenImageOnboardingPresenterFactory(module, fragmentProvider);
  }

  public static OnboardingPresenter providePresenter(OnboardingFullscreenImageModule module, OnboardingFullscreenImageFragment fragment) {
    // checkNotNullFromProvides throws when the module returns null, so no null presenter leaves
    // this factory.
    return (OnboardingPresenter) Preconditions.checkNotNullFromProvides(module.providePresenter(fragment));
  }

  @Override
  public OnboardingPresenter get() {
    // The fragment is looked up from its provider again on every call of get.
    return providePresenter(module, fragmentProvider.get());
  }
}
