/*
 * Shows the screen for a courier whose registration failed, where logging out is the only action.
 * A logout click goes to the presenter, which asks the view to show a confirmation dialog.
 * Confirming records an analytics event and calls presenter.logout. The presenter then calls back
 * openMainActivity to restart at the main activity.
 */
package com.zenberel.delivery.ui.waiting_page.failed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenberel.delivery.databinding.RegistrationFailedFragmentBinding
import com.zenberel.delivery.model.waiting_page.local.WaitingPageState
import com.zenberel.delivery.ui.main.MainActivity
import com.zenberel.delivery.ui.waiting_page.root.BaseWaitingPageFragment
import moxy.ktx.moxyPresenter
import app.resources.ResourceIds
import ru.mibetec.base.ui.alerts.AlertButton
import ru.mibetec.base.ui.alerts.AlertConfig
import ru.mibetec.base.ui.alerts.showAlertDialog
import ru.mibetec.base.utils.viewBinding
import ru.mibetec.model.analytics.Analytics
import ru.mibetec.model.analytics.events.AccountEvents

class RegistrationFailedFragment : BaseWaitingPageFragment<RegistrationFailedPresenter>(WaitingPageState.FAILED), RegistrationFailedView {

    /**
     * Moxy creates the presenter through the provider the first time it is needed and keeps it
     * across configuration changes, so any command already sent still reaches the recreated view.
     */
    override val presenter: RegistrationFailedPresenter by moxyPresenter { presenterProvider.get() }

    private val bindingDelegate = viewBinding(RegistrationFailedFragmentBinding::inflate)
    private val binding by bindingDelegate

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = binding.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The click does not log out directly. It only asks the presenter, which decides to show
        // the confirmation.
        binding.logoutButton.setOnClickListener {
            presenter.onLogoutClick()
        }
    }

    override fun showLogoutDialog() {
        showAlertDialog(
            config = AlertConfig.Question,
            title = getString(ResourceIds.logoutTitle),
            message = getString(ResourceIds.logoutMessage),
            primaryButton = AlertButton(
                getString(ResourceIds.logoutConfirm),
                AlertButton.ButtonStyles.PrimaryButtonStyle
            ) {
                // The event is tracked only on confirmation, so a cancelled dialog records nothing
                // and does not log out.
                Analytics.track(AccountEvents.logoutConfirmed)
                presenter.logout()
            },
            secondaryButton = AlertButton(
                getString(ResourceIds.cancelButton),
                AlertButton.ButtonStyles.SecondaryButtonStyle
            ),
            isCancelable = true
        )
    }

    override fun openMainActivity() {
        // Inside apply, this is the host activity, so finishAffinity closes it and every activity
        // below it in the task. Back then cannot return to the logged-out screens.
        requireActivity().apply {
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
            MainActivity.start(requireContext())
            finishAffinity()
        }
    }

    companion object {
        fun create(): RegistrationFailedFragment {
            return RegistrationFailedFragment()
        }
    }
}
