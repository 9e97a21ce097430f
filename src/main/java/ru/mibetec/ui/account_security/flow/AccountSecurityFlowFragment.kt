/*
 * Shows the security-selfie state the presenter sends and passes the two button taps to it. Moxy
 * supplies the presenter through presenterProvider, and the layout comes from view binding.
 */
package ru.mibetec.ui.account_security.flow

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenberel.delivery.databinding.AccountSecurityFlowFragmentBinding
import moxy.ktx.moxyPresenter
import ru.mibetec.base.ui.alerts.showAlertDialog
import ru.mibetec.base.ui.base.BaseMoxyFragment
import ru.mibetec.base.utils.viewBinding

class AccountSecurityFlowFragment : BaseMoxyFragment<AccountSecurityFlowPresenter>(), AccountSecurityFlowView {

    /**
     * moxyPresenter keeps the presenter across configuration changes instead of building a new one
     * with each view.
     */
    override val presenter: AccountSecurityFlowPresenter by moxyPresenter { presenterProvider.get() }

    private val binding by viewBinding(AccountSecurityFlowFragmentBinding::inflate)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = binding.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.takeSelfieButton.setOnClickListener { presenter.onTakeSelfieClicked() }
        // Both taps only notify the presenter, which decides what opens and what state comes back
        // through showState.
        binding.checkStatusButton.setOnClickListener { presenter.onCheckStatusClicked() }
    }

    override fun showState(message: String, canTakeSelfie: Boolean, canCheckStatus: Boolean) {
        binding.securityMessage.text = message
        // Hidden buttons are GONE rather than INVISIBLE, so they give up their space.
        binding.takeSelfieButton.visibility = if (canTakeSelfie) View.VISIBLE else View.GONE
        binding.checkStatusButton.visibility = if (canCheckStatus) View.VISIBLE else View.GONE
    }

    override fun showError(message: String) {
        // Errors appear in a dialog; the message and buttons stay as last shown.
        showAlertDialog(message = message)
    }
}
