/*
 * Actions the video onboarding screen performs: playback control, and showing or hiding an error.
 */
package com.zenberel.delivery.ui.onboarding.video;

import moxy.MvpView;

public interface OnboardingVideoScreenView extends MvpView {

	void resumePlayback();

	void pausePlayback();

	void rewind();

	void displayError();

	void hideError();
}
