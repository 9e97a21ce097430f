/*
 * Turns the video fragment's lifecycle and error callbacks into view commands, and restarts
 * playback from zero on retry.
 */
package com.zenberel.delivery.ui.onboarding.video

import com.zenberel.delivery.ui.onboarding.OnboardingPagePresenter
import com.zenberel.delivery.ui.onboarding.OnboardingPresenter
import moxy.InjectViewState

/** A video page: it plays while shown, and a failed video can be played again from the start. */
@InjectViewState(OnboardingVideoScreenViewState::class)
class OnboardingVideoScreenPresenter(onboarding: OnboardingPresenter) : OnboardingPagePresenter<OnboardingVideoScreenView>(onboarding) {

    fun onScreenResumed() = viewState.resumePlayback()

    fun onScreenPaused() = viewState.pausePlayback()

    fun onPlaybackFailed() = viewState.displayError()

    /**
     * Hides the error, rewinds to 0 and then starts, so a retried video plays from the beginning.
     */
    fun onRetryClicked() {
        viewState.hideError()
        viewState.rewind()
        viewState.resumePlayback()
    }
}
