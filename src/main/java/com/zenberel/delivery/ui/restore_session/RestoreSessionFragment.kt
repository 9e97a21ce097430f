/*
 * Moxy fragment that renders the presenter's two states, loading and error, by switching which
 * layout is visible, and sends the retry and continue taps back to the presenter. Texts are looked
 * up in a context set to the locale the presenter sends, so they can differ from the app's
 * language. The presenter comes from presenterProvider through moxyPresenter. appCoordinator turns
 * its restored and unavailable outcomes into the hosting flow's callbacks.
 */
package com.zenberel.delivery.ui.restore_session

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenberel.delivery.R
import com.zenberel.delivery.databinding.RestoreSessionFragmentBinding
import com.zenberel.delivery.ui.authorization.AuthorizationCallbacks
import coordinator.AppCoordinator
import java.util.Locale
import moxy.ktx.moxyPresenter
import ru.mibetec.base.ui.base.BaseMoxyFragment
import ru.mibetec.base.ui.base.findCoordinator
import ru.mibetec.base.utils.viewBinding

/**
 * The signed-out flow's start: looks for a session an older install left behind. Loading, or an
 * error with retry and continue-without-session; the outcome goes to the flow's
 * [AuthorizationCallbacks] (see [appCoordinator]).
 */
class RestoreSessionFragment : BaseMoxyFragment<RestoreSessionPresenter>(), RestoreSessionView {
    companion object {
        fun newInstance(): RestoreSessionFragment = RestoreSessionFragment()
    }

    private val binding by viewBinding(RestoreSessionFragmentBinding::inflate)

    /**
     * moxyPresenter calls this lambda only when Moxy needs a new presenter for this fragment, not
     * on every view creation.
     */
    override val presenter: RestoreSessionPresenter by moxyPresenter {
        presenterProvider.get()
    }

    /**
     * The presenter's coordinator: a restored session goes on to the main screen, none to the
     * phone-number login of the hosting flow.
     */
    val appCoordinator: AppCoordinator
        get() {
            // A new AppCoordinator is built on every read, with the callbacks looked up at that
            // moment.
            val callbacks = findCoordinator<AuthorizationCallbacks>()
            return object : AppCoordinator {
                override fun onLegacyUserRestored() = callbacks.proceedToMain()

                override fun onLegacyUserUnavailable() = callbacks.openLogin()
            }
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.retryButton.setOnClickListener { presenter.retryLoadSession() }
        binding.continueButton.setOnClickListener { presenter.continueWithoutSession() }
    }

    override fun showLoading(locale: Locale?) {
        binding.loadingTextView.text = localized(locale).getString(R.string.restore_session_loading)
        // Each state hides the other's layout, so only one of them is visible at a time.
        binding.loadingLayout.visibility = View.VISIBLE
        binding.errorLayout.visibility = View.GONE
    }

    /**
     * All three texts are set again on each call, because the locale may differ between calls.
     */
    override fun showError(locale: Locale?) {
        val context = localized(locale)
        binding.errorTextView.text = context.getString(R.string.restore_session_error)
        binding.retryButton.text = context.getString(R.string.restore_session_retry)
        binding.continueButton.text = context.getString(R.string.restore_session_continue)
        binding.loadingLayout.visibility = View.GONE
        binding.errorLayout.visibility = View.VISIBLE
    }

    /** The context whose resources speak [locale]; the app's own when it is null. */
    private fun localized(locale: Locale?): Context {
        if (locale == null) return requireContext()
        // Copies the fragment's current configuration so that only the locale changes, keeping
        // screen size and density. The resulting context is used just for these strings.
        val configuration = Configuration(resources.configuration).apply { setLocale(locale) }
        return requireContext().createConfigurationContext(configuration)
    }
}
