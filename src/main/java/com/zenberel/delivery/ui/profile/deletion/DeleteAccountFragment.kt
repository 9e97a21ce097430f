/*
 * Renders the account-deletion screen, with a toolbar, a code entry view and a delete button, and
 * is driven by DeleteAccountPresenter through the DeleteAccountView callbacks. Code edits go to
 * presenter.updateCode, which answers with setDeleteEnabled. The delete button calls
 * presenter.deleteAccount. Progress, errors, alerts, exiting and the switch to
 * UnauthorizedActivity all come back as view callbacks. A main-looper Handler opens the code
 * keyboard half a second after each resume, and a pause cancels the pending open.
 */
package com.zenberel.delivery.ui.profile.deletion

import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenberel.delivery.ui.authorization.verify.VerifyCodeView
import com.zenberel.delivery.ui.unauthorized.UnauthorizedActivity
import com.zenberel.delivery.databinding.DeleteAccountFragmentBinding
import moxy.ktx.moxyPresenter
import app.resources.ResourceIds
import ru.mibetec.base.ui.alerts.AlertButton
import ru.mibetec.base.ui.alerts.DProgressDialog
import ru.mibetec.base.ui.alerts.showAlertDialog
import ru.mibetec.base.ui.base.BaseMoxyFragment
import ru.mibetec.base.ui.base.router
import ru.mibetec.base.ui.snackbar.SnackbarHelper
import ru.mibetec.base.ui.snackbar.SnackbarPlus
import ru.mibetec.base.utils.hideKeyboard
import ru.mibetec.base.utils.showKeyboard
import ru.mibetec.base.utils.viewBinding
import ru.mibetec.model.courier.local.models.LogoutReason

class DeleteAccountFragment : BaseMoxyFragment<DeleteAccountPresenter>(), DeleteAccountView {

    private val binding by viewBinding(DeleteAccountFragmentBinding::inflate)

    /**
     * Bound to the main looper, so the delayed keyboard runnable runs on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Holds the dialog last shown, if any, so setProgressVisible can dismiss it before showing
     * another.
     */
    private var progressDialog: Dialog? = null

    override val presenter by moxyPresenter { presenterProvider.get() }

    private val showKeyboardRunnable = Runnable {
        showCodeKeyboard()
    }

    private fun onDeleteClicked() {
        presenter.deleteAccount()
    }

    private fun showCodeKeyboard() {
        binding.verifyCodeView.showKeyboard()
    }

    override fun showAlert(message: String, positive: AlertButton, negative: AlertButton) {
        showAlertDialog(
            message = message,
            primaryButton = positive,
            secondaryButton = negative
        )
    }

    override fun setDeleteEnabled(enabled: Boolean) {
        binding.deleteButton.isEnabled = enabled
    }

    override fun showError(message: String) {
        SnackbarHelper.show(this, message, SnackbarPlus.Style.ERROR)
    }

    override fun setProgressVisible(visible: Boolean) {
        // Dismisses first, so repeated true calls leave only one dialog on screen; a false call
        // only dismisses.
        progressDialog?.dismiss()
        if (visible) {
            progressDialog = DProgressDialog.show(requireContext(), null, null)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return binding.root
    }

    override fun onPause() {
        super.onPause()
        // Removes a keyboard open still queued from onResume, so it cannot fire while the screen
        // is paused.
        handler.removeCallbacks(showKeyboardRunnable)
        binding.verifyCodeView.hideKeyboard()
    }

    override fun onResume() {
        super.onResume()
        // Each resume queues one keyboard open after 500 ms; a pause before then removes it.
        handler.postDelayed(showKeyboardRunnable, 500)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.toolbar.setTitle(ResourceIds.deleteAccountTitle)
        binding.deleteButton.setText(ResourceIds.deleteAccountButton)
        binding.deleteButton.setOnClickListener {
            onDeleteClicked()
        }
        // Each code change is forwarded with its validity flag; the presenter decides whether the
        // delete button is enabled.
        binding.verifyCodeView.listener = object : VerifyCodeView.CodeListener {
            override fun onCodeChanged(code: String, valid: Boolean) {
                presenter.updateCode(code, valid)
            }
        }
    }

    override fun finishFlow() {
        router().exit()
    }

    override fun openUnauthorized(logoutReason: LogoutReason) {
        // Sets the slide animation before the new activity starts; startClearingTask receives the
        // logout reason and true.
        requireActivity().overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
        UnauthorizedActivity.startClearingTask(requireActivity(), logoutReason, true)
    }
}
