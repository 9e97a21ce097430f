/*
 * Hosts the step-by-step form as a flow fragment. Its inner navigation places each step in
 * flowContainer, and the verification spec travels in the arguments. The presenter drives loading,
 * errors and alerts through the view methods here. The initial load and the sending share one
 * progress-dialog slot, so the fragment holds at most one dialog at a time.
 */
package com.zenberel.delivery.ui.authorization.registration_v2

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.resources.LayoutIds
import com.zenberel.delivery.databinding.TrivialFlowFragmentBinding
import moxy.ktx.moxyPresenter
import ru.mibetec.base.ui.alerts.AlertConfig
import ru.mibetec.base.ui.alerts.AlertMessage
import ru.mibetec.base.ui.alerts.DProgressDialog
import ru.mibetec.base.ui.alerts.showAlertDialog
import ru.mibetec.base.ui.base.BaseMoxyFlowFragment
import ru.mibetec.base.utils.hideKeyboard
import ru.mibetec.base.utils.viewBinding
import ru.mibetec.base.utils.withArgument
import ru.mibetec.model.shared.registration.VerificationSpec

/** Hosts the steps of the step-by-step registration form; its presenter is their coordinator. */
class RegistrationV2FlowFragment : BaseMoxyFlowFragment<RegistrationV2FlowPresenter>(), RegistrationV2View {

    companion object {
        fun newInstance(spec: VerificationSpec) = RegistrationV2FlowFragment().withArgument("verificationSpec", spec)
    }

    private val binding by viewBinding(TrivialFlowFragmentBinding::inflate)

    private var progress: Dialog? = null

    override val presenter: RegistrationV2FlowPresenter by moxyPresenter { presenterProvider.get() }

    override val containerId: Int = LayoutIds.flowContainer

    /**
     * Read on every access from the argument set by newInstance. It throws if the fragment was
     * created without that argument.
     */
    val verificationSpec: VerificationSpec
        get() = requireArguments().getSerializable("verificationSpec") as VerificationSpec

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        binding.root

    /**
     * Both kinds of progress use the same dialog, so hiding either one closes whichever is open.
     */
    override fun showInitialLoadingProgress() = showRegistrationProgress()

    override fun hideInitialLoadingProgress() = hideRegistrationProgress()

    override fun showRegistrationProgress() {
        // Any open dialog is dismissed before a new one is shown, so repeated calls do not stack
        // dialogs.
        progress?.dismiss()
        progress = DProgressDialog.show(requireContext(), null, null)
    }

    override fun hideRegistrationProgress() {
        progress?.dismiss()
        progress = null
    }

    override fun hideKeyboard() {
        // view is null before onCreateView and after the view is destroyed; in that case nothing
        // happens.
        view?.hideKeyboard()
    }

    override fun displayRegistrationError(title: String, message: String) {
        showAlertDialog(config = AlertConfig.Error, title = title, message = message)
    }

    override fun displayRegistrationAlert(alert: AlertMessage) {
        showAlertDialog(alert)
    }
}
