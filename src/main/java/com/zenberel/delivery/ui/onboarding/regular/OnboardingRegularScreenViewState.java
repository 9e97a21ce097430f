/*
 * Moxy view state for the regular onboarding screen, declaring no view commands of its own.
 */
package com.zenberel.delivery.ui.onboarding.regular;

import moxy.MvpView;
import moxy.viewstate.MvpViewState;

public class OnboardingRegularScreenViewState extends MvpViewState implements MvpView {}
