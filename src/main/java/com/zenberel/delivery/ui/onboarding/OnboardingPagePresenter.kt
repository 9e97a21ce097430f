/*
 * Pieces shared by all onboarding pages. A base presenter forwards a page's next button to the
 * coordinating OnboardingPresenter. A pair of extensions stores a page in a fragment's arguments
 * under one key and reads it back.
 */
package com.zenberel.delivery.ui.onboarding

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.zenberel.delivery.model.onboarding.local.OnboardingPage
import moxy.MvpView
import ru.mibetec.base.ui.base.BaseMoxyPresenter

/** A page's presenter: the page's button asks the onboarding ([onboarding]) for the next page. */
abstract class OnboardingPagePresenter<V : MvpView>(private val onboarding: OnboardingPresenter) : BaseMoxyPresenter<V>() {
    /**
     * The onboarding, not the page, decides what comes next.
     */
    fun onNextClicked() = onboarding.onNextClicked()
}

private const val ARG_PAGE = "args.onboarding_page"

/** This page fragment, showing [page]. */
internal fun <F : Fragment> F.withPage(page: OnboardingPage): F = apply {
    // Replaces any arguments already set, so call it on a freshly created fragment.
    arguments = Bundle().apply { putSerializable(ARG_PAGE, page) }
}

/** The page a page fragment shows. */
internal val Fragment.onboardingPage: OnboardingPage
    get() = requireArguments().getSerializable(ARG_PAGE) as OnboardingPage
