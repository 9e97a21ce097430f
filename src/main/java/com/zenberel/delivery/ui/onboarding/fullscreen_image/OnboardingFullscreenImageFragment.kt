/*
 * Onboarding page that shows one full-screen picture and a button to the next page. The page comes
 * from the fragment's arguments. Picasso loads the image, and the button asks the page presenter,
 * which forwards to the coordinating onboarding.
 */
package com.zenberel.delivery.ui.onboarding.fullscreen_image

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.squareup.picasso.Picasso
import com.zenberel.delivery.databinding.OnboardingFullscreenImageFragmentBinding
import com.zenberel.delivery.model.onboarding.local.OnboardingPage
import com.zenberel.delivery.ui.onboarding.onboardingPage
import com.zenberel.delivery.ui.onboarding.withPage
import moxy.MvpView
import moxy.ktx.moxyPresenter
import ru.mibetec.base.ui.base.BaseMoxyFragment
import ru.mibetec.base.utils.viewBinding

/** A page that is one picture over the whole screen, with the button to the next page. */
class OnboardingFullscreenImageFragment : BaseMoxyFragment<OnboardingFullscreenImagePresenter>(), MvpView {

    /**
     * Must be injected before the view is created; it is read only when the page has an image URL,
     * and reading it unset throws.
     */
    lateinit var picasso: Picasso

    private val binding by viewBinding(OnboardingFullscreenImageFragmentBinding::inflate)

    override val presenter: OnboardingFullscreenImagePresenter by moxyPresenter { presenterProvider.get() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = binding.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val page = onboardingPage
        // With no image URL the image view keeps what the layout gives it; Picasso loads the image
        // asynchronously.
        page.imageUrl?.let { picasso.load(it).into(binding.onboardingImage) }
        // With no button text the layout's default label stays.
        page.buttonText?.let { binding.onboardingNext.text = it }
        binding.onboardingNext.setOnClickListener { presenter.onNextClicked() }
    }

    companion object {
        fun newInstance(page: OnboardingPage) = OnboardingFullscreenImageFragment().withPage(page)
    }
}
