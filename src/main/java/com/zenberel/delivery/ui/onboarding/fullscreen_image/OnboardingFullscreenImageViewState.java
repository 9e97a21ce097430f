/*
 * Moxy view state for the full-screen image screen, declaring no view commands of its own.
 */
package com.zenberel.delivery.ui.onboarding.fullscreen_image;

import moxy.MvpView;
import moxy.viewstate.MvpViewState;

public class OnboardingFullscreenImageViewState extends MvpViewState implements MvpView
{
}
