/*
 * Provides the shared OnboardingPresenter for the video onboarding screen. get takes the fragment
 * from its provider and passes it, with the module, to providePresenter, which delegates to the
 * module.
 */
package com.zenberel.delivery.ui.onboarding.video;

import com.zenberel.delivery.ui.onboarding.OnboardingPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;
public final class VideoOnboardingPresenterFactory implements Factory<OnboardingPresenter> {
  private final OnboardingVideoScreenModule module;

  private final Provider<OnboardingVideoScreenFragment> fragmentProvider;

  public VideoOnboardingPresenterFactory(OnboardingVideoScreenModule module, Provider<OnboardingVideoScreenFragment> fragmentProvider) {
    this.module = module;
    this.fragmentProvider = fragmentProvider;
  }

  public static VideoOnboardingPresenterFactory create(OnboardingVideoScreenModule module, Provider<OnboardingVideoScreenFragment> fragmentProvider) {
    return new VideoOnboardingPresenterFactory(module, fragmentProvider);
  }

  public static OnboardingPresenter providePresenter(OnboardingVideoScreenModule module, OnboardingVideoScreenFragment fragment) {
    // checkNotNullFromProvides throws if the module yields null rather than a presenter.
    return (OnboardingPresenter) Preconditions.checkNotNullFromProvides(module.providePresenter(fragment));
  }

  @Override
  public OnboardingPresenter get() {
    // The fragment is fetched anew from its provider each time get runs.
    return providePresenter(module, fragmentProvider.get());
  }
}
