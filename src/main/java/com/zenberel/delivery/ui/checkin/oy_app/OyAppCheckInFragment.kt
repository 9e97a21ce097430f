/*
 * Shows the Oy app payment step, whose presenter is created through Moxy and fills in the title,
 * body text and an image URL through the view methods. The presenter then reports the outcome with
 * showSuccess or showFailure. The payment travels in the arguments set by newInstance and is read
 * back on each access. The fragment keeps at most one result dialog, in successDialog or
 * failureDialog, and each field is cleared by its dialog's dismiss listener. The OK button of
 * either dialog ends the hosting activity through the coordinator.
 */
package com.zenberel.delivery.ui.checkin.oy_app

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import com.zenberel.delivery.databinding.FragmentCheckInOyAppBinding
import com.zenberel.delivery.model.cod.CodPayment
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import javax.inject.Inject
import moxy.ktx.moxyPresenter
import resources.Strings
import ru.mibetec.base.ui.alerts.AlertMessageBuilder
import ru.mibetec.base.ui.alerts.AlertConfig
import ru.mibetec.base.ui.alerts.DAlertDialog
import ru.mibetec.base.ui.base.BaseMoxyFragment
import ru.mibetec.base.utils.viewBinding
import ru.mibetec.model.analytics.screens.Screen
import ru.mibetec.model.analytics.screens.Screens

class OyAppCheckInFragment : BaseMoxyFragment<OyAppCheckInPresenter>(), OyAppCheckInView {

    /** The hosting activity, so that a fragment the fragment manager rebuilds reaches it too. */
    override val coordinator: OyAppCheckInCoordinator
        get() = requireActivity() as OyAppCheckInCoordinator

    override val presenter: OyAppCheckInPresenter by moxyPresenter {
        presenterProvider.get()
    }

    private val bindingDelegate = viewBinding(FragmentCheckInOyAppBinding::inflate)
    private val binding by bindingDelegate

    @Inject
    lateinit var picasso: Picasso

    /**
     * Uses the same key that newInstance writes, so payment throws if the fragment was created
     * without those arguments.
     */
    private val paymentDelegate = PaymentArgumentDelegate("payment")
    private var failureDialog: DAlertDialog? = null
    private var successDialog: DAlertDialog? = null

    internal val payment: CodPayment.OyApp
        get() = paymentDelegate.readPayment(this)

    override fun getScreen(): Screen = Screens.OY_APP_PAYMENT_SCAN

    override fun setTitle(title: String) {
        binding.toolbar.title = title
    }

    override fun setBody(body: String) {
        binding.bodyText.text = body
    }

    /**
     * The progress bar stays visible until Picasso reports either outcome, so both callbacks hide
     * it; fit() scales the image to the measured size of the image view.
     */
    override fun loadImage(url: String) {
        with(binding) {
            progressBar.isVisible = true
            picasso.load(url)
                .fit()
                .into(
                    imageView,
                    object : Callback {
                        override fun onSuccess() {
                            binding.progressBar.isVisible = false
                        }

                        override fun onError(e: Exception?) {
                            binding.progressBar.isVisible = false
                        }
                    }
                )
        }
    }

    override fun showSuccess(message: String) {
        // Dismissing the other kind first keeps only one result dialog on screen.
        failureDialog?.dismiss()
        // If a success dialog is already open, its text is replaced rather than a second one being
        // stacked; otherwise a new dialog is shown and kept here until it is dismissed.
        val snackbar = successDialog
        if (snackbar == null) {
            successDialog = showAlert(AlertConfig.Success, message) {
                successDialog = null
            }
        } else {
            snackbar.setMessage(message)
        }
    }

    override fun showFailure(message: String) {
        successDialog?.dismiss()
        val snackbar = failureDialog
        if (snackbar == null) {
            failureDialog = showAlert(AlertConfig.Error, message) {
                failureDialog = null
            }
        } else {
            snackbar.setMessage(message)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = binding.root

    /**
     * Both result dialogs are closed whenever the fragment stops, not only when it is destroyed.
     */
    override fun onStop() {
        super.onStop()
        successDialog?.dismiss()
        failureDialog?.dismiss()
    }

    /**
     * Builds an alert marked not cancelable whose OK button finishes the activity with RESULT_OK
     * for success and failure alike; onDismissed lets the caller clear the field holding the
     * dialog.
     */
    private fun showAlert(
        kind: AlertConfig,
        message: String,
        onDismissed: () -> Unit
    ): DAlertDialog {
        // Closes any dialog still open so the new one never appears over an older one.
        successDialog?.dismiss()
        failureDialog?.dismiss()
        return AlertMessageBuilder(requireContext())
            .setType(kind)
            .setMessage(message)
            .setPositiveButton(Strings.ok) { _, _ ->
                coordinator.finishWithOk()
            }
            .setCancelable(false)
            .build()
            .let { alert -> DAlertDialog(requireContext(), alert) }
            .apply {
                setOnDismissListener {
                    onDismissed()
                }
            }.apply {
                show()
            }
    }

    companion object {
        fun newInstance(payment: CodPayment.OyApp): OyAppCheckInFragment {
            return OyAppCheckInFragment()
                .apply {
                    arguments = createArguments(payment)
                }
        }

        /**
         * The "payment" key must match the key this fragment gives its PaymentArgumentDelegate.
         */
        private fun createArguments(payment: CodPayment.OyApp): Bundle =
            Bundle().apply { putSerializable("payment", payment) }
    }
}
