/*
 * Coordinates an onboarding's pages. On first attach it reports the onboarding as viewed and roots
 * the flow at page 0. Each next click replaces the current page screen until the pages run out,
 * and then the view closes. The page presenters reach this presenter and call onNextClicked; the
 * page fragments are chosen by each page's type.
 */
package com.zenberel.delivery.ui.onboarding

import com.github.terrakok.cicerone.Router
import com.github.terrakok.cicerone.androidx.FragmentScreen
import com.zenberel.delivery.model.onboarding.OnboardingProvider
import com.zenberel.delivery.model.onboarding.local.Onboarding
import com.zenberel.delivery.model.onboarding.local.OnboardingPage
import com.zenberel.delivery.ui.onboarding.fullscreen_image.OnboardingFullscreenImageFragment
import com.zenberel.delivery.ui.onboarding.regular.OnboardingRegularScreenFragment
import com.zenberel.delivery.ui.onboarding.video.OnboardingVideoScreenFragment
import ru.mibetec.base.logging.Log
import ru.mibetec.base.ui.base.BaseMoxyFlowPresenter

/**
 * Shows the pages of [onboarding] one after another, each page's screen asking for the next; after
 * the last the onboarding closes. The server learns the courier has seen it as soon as it opens.
 */
class OnboardingPresenter(
    router: Router,
    private val onboarding: Onboarding,
    private val provider: OnboardingProvider,
) : BaseMoxyFlowPresenter<OnboardingView>(router) {

    /**
     * Index of the page on screen; it starts at 0 and only grows.
     */
    private var page = 0

    override fun onFirstViewAttach() {
        // Fire and forget: a failure is only logged and does not stop the pages, and the request
        // is disposed with the presenter.
        provider.markViewed(onboarding).subscribe({}, { Log.warn("Failed to mark the onboarding viewed", it) }).disposeOnDestroy()
        // An onboarding with no pages closes at once; otherwise page 0 becomes the flow's root, so
        // back leaves the flow instead of stepping through pages.
        if (onboarding.pages.isEmpty()) viewState.close() else router.newRootScreen(pageScreen(onboarding.pages[0], 0))
    }

    fun onNextClicked() {
        // Pre-increment: with 3 pages, the first two clicks move page to 1 and 2 and replace the
        // screen, and the third makes page 3, which is not below 3, so the onboarding closes.
        if (++page < onboarding.pages.size) router.replaceScreen(pageScreen(onboarding.pages[page], page)) else viewState.close()
    }

    fun onCloseClicked() {
        viewState.close()
    }

    /**
     * The key includes the index so each page is its own screen; any type other than fullscreen
     * image or video gets the regular page.
     */
    private fun pageScreen(page: OnboardingPage, index: Int) = FragmentScreen("onboarding_page_$index") {
        when (page.type) {
            OnboardingPage.TYPE_FULLSCREEN_IMAGE -> OnboardingFullscreenImageFragment.newInstance(page)
            OnboardingPage.TYPE_VIDEO -> OnboardingVideoScreenFragment.newInstance(page)
            else -> OnboardingRegularScreenFragment.newInstance(page)
        }
    }
}
