/*
 * Regular onboarding page showing an optional picture, a title, an optional text and a button to
 * the next page. The page comes from the fragment's arguments, and the button reaches the
 * coordinating onboarding through the page presenter.
 */
package com.zenberel.delivery.ui.onboarding.regular

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import com.squareup.picasso.Picasso
import com.zenberel.delivery.databinding.OnboardingRegularFragmentBinding
import com.zenberel.delivery.model.onboarding.local.OnboardingPage
import com.zenberel.delivery.ui.onboarding.onboardingPage
import com.zenberel.delivery.ui.onboarding.withPage
import moxy.MvpView
import moxy.ktx.moxyPresenter
import ru.mibetec.base.ui.base.BaseMoxyFragment
import ru.mibetec.base.utils.viewBinding

/** A regular page: its picture, title and text, and the button to the next page. */
class OnboardingRegularScreenFragment : BaseMoxyFragment<OnboardingRegularScreenPresenter>(), MvpView {

    /**
     * Must be injected before the view is created; it is read only when the page has an image URL.
     */
    lateinit var picasso: Picasso

    private val binding by viewBinding(OnboardingRegularFragmentBinding::inflate)

    override val presenter: OnboardingRegularScreenPresenter by moxyPresenter { presenterProvider.get() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = binding.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val page = onboardingPage
        page.imageUrl?.let { picasso.load(it).into(binding.onboardingImage) }
        // The title is always assigned, so a null title shows as empty.
        binding.onboardingTitle.text = page.title
        binding.onboardingText.text = page.text
        // Null or empty text hides the view, so no blank gap is left under the title.
        binding.onboardingText.isVisible = !page.text.isNullOrEmpty()
        // With no button text the layout's default label stays.
        page.buttonText?.let { binding.onboardingNext.text = it }
        binding.onboardingNext.setOnClickListener { presenter.onNextClicked() }
    }

    companion object {
        fun newInstance(page: OnboardingPage) = OnboardingRegularScreenFragment().withPage(page)
    }
}
