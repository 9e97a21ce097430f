/*
 * Provides the screen's own OnboardingFullscreenImagePresenter, built from the fragment and the
 * shared OnboardingPresenter. get resolves both providers and passes them, with the module, to
 * providePresenter, which delegates to the module.
 */
package com.zenberel.delivery.ui.onboarding.fullscreen_image;

import com.zenberel.delivery.ui.onboarding.OnboardingPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;
public final class FullscreenImagePresenterFactory implements Factory<OnboardingFullscreenImagePresenter> {
  private final OnboardingFullscreenImageModule module;

  private final Provider<OnboardingFullscreenImageFragment> fragmentProvider;

  /**
   * Source of the shared onboarding presenter that the screen presenter receives alongside the
   * fragment.
   */
  private final Provider<OnboardingPresenter> presenterProvider;

  public FullscreenImagePresenterFactory(OnboardingFullscreenImageModule module, Provider<OnboardingFullscreenImageFragment> fragmentProvider, Provider<OnboardingPresenter> presenterProvider) {
    this.module = module;
    this.fragmentProvider = fragmentProvider;
    this.presenterProvider = presenterProvider;
  }

  public static FullscreenImagePresenterFactory create(OnboardingFullscreenImageModule module, Provider<OnboardingFullscreenImageFragment> fragmentProvider, Provider<OnboardingPresenter> presenterProvider) {
    return new FullscreenImagePresenterFactory(module, fragmentProvider, presenterProvider);
  }

  public static OnboardingFullscreenImagePresenter providePresenter(OnboardingFullscreenImageModule module, OnboardingFullscreenImageFragment fragment, OnboardingPresenter presenter) {
    // Throws through checkNotNullFromProvides when the module returns null instead of a presenter.
    return (OnboardingFullscreenImagePresenter) Preconditions.checkNotNullFromProvides(module.providePresenter(fragment, presenter));
  }

  @Override
  public OnboardingFullscreenImagePresenter get() {
    // The fragment is resolved before the shared presenter, following the parameter order of
    // providePresenter.
    return providePresenter(module, fragmentProvider.get(), presenterProvider.get());
  }
}
