/*
 * Hosts an onboarding's page fragments inside its own container, either as a full-screen frameless
 * dialog or as a fragment opened in a navigation flow. OnboardingPresenter decides which page is
 * shown and when the onboarding ends, and it calls close through the view. The close button only
 * forwards to the presenter, and close picks how to leave based on how the fragment was shown.
 */
package com.zenberel.delivery.ui.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenberel.delivery.R
import com.zenberel.delivery.databinding.OnboardingDialogFragmentBinding
import com.zenberel.delivery.model.onboarding.local.Onboarding
import moxy.ktx.moxyPresenter
import ru.mibetec.base.ui.base.BaseMoxyDialogFlowFragment
import ru.mibetec.base.utils.viewBinding

/**
 * An onboarding's pages, full screen: shown as a dialog ([show]) or opened in a flow
 * ([OnboardingScreen]); closing it ends the dialog or steps back in the flow.
 */
class OnboardingDialogFragment : BaseMoxyDialogFlowFragment<OnboardingPresenter>(), OnboardingView {

    private val binding by viewBinding(OnboardingDialogFragmentBinding::inflate)

    override val containerId: Int = R.id.onboarding_container

    /**
     * moxyPresenter keeps one presenter across configuration changes and builds it from
     * presenterProvider.
     */
    override val presenter: OnboardingPresenter by moxyPresenter { presenterProvider.get() }

    /**
     * Read from the arguments that newInstance stores; requireArguments throws if they are
     * missing.
     */
    val onboarding: Onboarding
        get() = requireArguments().getSerializable(ARG_ONBOARDING) as Onboarding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // No frame plus a light theme without an action bar lets the dialog fill the screen; the
        // style must be set here, before the dialog is built, or it has no effect.
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Material_Light_NoActionBar)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = binding.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.onboardingClose.setOnClickListener { presenter.onCloseClicked() }
    }

    override fun close() {
        // A dialog is dismissed, allowing state loss so close still works after state is saved;
        // when the fragment is placed in a container it pops the parent's back stack instead.
        if (showsDialog) dismissAllowingStateLoss() else parentFragmentManager.popBackStack()
    }

    companion object {
        private const val ARG_ONBOARDING = "args.onboarding"

        @JvmStatic
        fun newInstance(onboarding: Onboarding) = OnboardingDialogFragment().apply {
            arguments = Bundle().apply { putSerializable(ARG_ONBOARDING, onboarding) }
        }
    }
}
