package com.zenberel.delivery.ui.onboarding.video

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import com.zenberel.delivery.databinding.OnboardingVideoFragmentBinding
import com.zenberel.delivery.model.onboarding.local.OnboardingPage
import com.zenberel.delivery.ui.onboarding.onboardingPage
import com.zenberel.delivery.ui.onboarding.withPage
import moxy.ktx.moxyPresenter
import ru.mibetec.base.model.network.UserAgentProvider
import ru.mibetec.base.ui.base.BaseMoxyFragment
import ru.mibetec.base.utils.viewBinding

/** A video page: the video (fetched with the app's User-Agent), its error with a retry, and the button to the next page. */
class OnboardingVideoScreenFragment : BaseMoxyFragment<OnboardingVideoScreenPresenter>(), OnboardingVideoScreenView {

    lateinit var userAgentProvider: UserAgentProvider

    private val binding by viewBinding(OnboardingVideoFragmentBinding::inflate)

    override val presenter: OnboardingVideoScreenPresenter by moxyPresenter { presenterProvider.get() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = binding.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val page = onboardingPage
        page.videoUrl?.let { binding.onboardingVideo.setVideoURI(Uri.parse(it), mapOf("User-Agent" to userAgentProvider.userAgent)) }
        binding.onboardingVideo.setOnErrorListener { _, _, _ -> presenter.onPlaybackFailed(); true }
        binding.onboardingVideoError.setOnClickListener { presenter.onRetryClicked() }
        page.buttonText?.let { binding.onboardingNext.text = it }
        binding.onboardingNext.setOnClickListener { presenter.onNextClicked() }
    }

    override fun onResume() {
        super.onResume()
        presenter.onScreenResumed()
    }

    override fun onPause() {
        presenter.onScreenPaused()
        super.onPause()
    }

    override fun resumePlayback() = binding.onboardingVideo.start()

    override fun pausePlayback() = binding.onboardingVideo.pause()

    // A player that failed neither seeks nor starts, so the video is opened afresh from its start.
    override fun rewind() = binding.onboardingVideo.run { resume(); seekTo(0) }

    override fun displayError() {
        binding.onboardingVideoError.isVisible = true
    }

    override fun hideError() {
        binding.onboardingVideoError.isVisible = false
    }

    companion object {
        fun newInstance(page: OnboardingPage) = OnboardingVideoScreenFragment().withPage(page)
    }
}
