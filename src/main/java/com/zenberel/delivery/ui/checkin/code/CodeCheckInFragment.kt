/*
 * Shows the code entry screen and forwards taps and code edits to CodeCheckInPresenter. It
 * implements CodeCheckInView so the presenter can toggle progress, help link, timer, submit button
 * and message, and set their texts. Input values are read lazily from the bundle that newInstance
 * writes. The confirmation dialog is shown as a child fragment and calls onConfirm, which hands
 * closing to the presenter. finishWithSuccess ends the host activity with RESULT_OK, and the
 * keyboard follows the resume and pause cycle.
 */
package com.zenberel.delivery.ui.checkin.code

import android.app.Activity
import android.location.Location
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.zenberel.delivery.ui.authorization.verify.VerifyCodeView
import com.zenberel.delivery.databinding.ManualCodeCheckinFragmentBinding
import moxy.ktx.moxyPresenter
import ru.mibetec.base.ui.alerts.showAlertDialog
import ru.mibetec.base.ui.base.BaseMoxyFragment
import ru.mibetec.base.utils.hideKeyboard
import ru.mibetec.base.utils.viewBinding

class CodeCheckInFragment : BaseMoxyFragment<CodeCheckInPresenter>(),
    CodeCheckInView, CodeCheckInDialogFragment.OnConfirmListener {
    companion object {
        fun newInstance(
            orderId: String,
            addressId: String,
            courierLocation: Location?,
            paidWaitingMinutes: Int?
        ): CodeCheckInFragment {
            val fragment = CodeCheckInFragment()
            fragment.arguments = Bundle().apply {
                putString("orderId", orderId)
                putString("addressId", addressId)
                putParcelable("courierLocation", courierLocation)

                if (paidWaitingMinutes != null) {
                    putInt("paidWaiting", paidWaitingMinutes)
                }
            }
            return fragment
        }
    }

    /**
     * These lazy properties read the arguments on first access and then keep the value. The
     * non-null asserts on orderId and addressId require a fragment built by newInstance.
     */
    val orderId by lazy {
        requireArguments().getString("orderId")!!
    }

    val addressId by lazy {
        requireArguments().getString("addressId")!!
    }

    val courierLocation by lazy {
        requireArguments().getParcelable<Parcelable?>("courierLocation") as? Location
    }

    /**
     * The key check keeps an absent value as null, separate from a stored 0 minutes.
     */
    val paidWaitingMinutes by lazy {
        if (requireArguments().containsKey("paidWaiting")) {
            requireArguments().getInt("paidWaiting")
        } else {
            null
        }
    }

    /**
     * Moxy manages the presenter's lifetime, and presenterProvider supplies the instance.
     */
    override val presenter: CodeCheckInPresenter by moxyPresenter {
        presenterProvider.get()
    }

    private val binding: ManualCodeCheckinFragmentBinding by viewBinding(
        ManualCodeCheckinFragmentBinding::inflate
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): FrameLayout? {
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.backButton.setOnClickListener { this.requireActivity().onBackPressed() }
        // Every edit is forwarded, complete or not. isCompleted is ignored, so the presenter
        // decides when the code is usable.
        binding.verifyCodeView.listener = object : VerifyCodeView.CodeListener {
            override fun onCodeChanged(code: String, isCompleted: Boolean) {
                presenter.setCode(code)
            }
        }
        binding.submitButton.setOnClickListener {
            presenter.onSubmitPressed()
        }
        // The help link calls onSendCodePressed. The text set by setHelpText labels this send
        // action.
        binding.helpLink.setOnClickListener {
            presenter.onSendCodePressed()
        }
    }

    /**
     * Reached from the dialog's OK button. The fragment asks the presenter to close instead of
     * finishing the activity itself.
     */
    override fun onConfirm() {
        presenter.closeScreen()
    }

    override fun showProgress() {
        binding.progress.visibility = View.VISIBLE
    }

    override fun hideProgress() {
        // INVISIBLE, here and in the other hide methods, keeps the view's layout space. Hiding a
        // view therefore does not shift the views around it.
        binding.progress.visibility = View.INVISIBLE
    }

    override fun setTitle(title: String) {
        binding.title.text = title
    }

    override fun setDescription(description: String) {
        binding.description.text = description
    }

    override fun setCode(code: String) {
        binding.verifyCodeView.code = code
    }

    override fun showHelpLink() {
        binding.helpLink.visibility = View.VISIBLE
    }

    override fun hideHelpLink() {
        binding.helpLink.visibility = View.INVISIBLE
    }

    override fun setHelpText(title: String) {
        binding.helpLink.text = title
    }

    override fun showTimer() {
        binding.timer.visibility = View.VISIBLE
    }

    override fun hideTimer() {
        binding.timer.visibility = View.INVISIBLE
    }

    override fun hideSubmitButton() {
        binding.submitButton.visibility = View.INVISIBLE
    }

    override fun showSubmitButton() {
        binding.submitButton.visibility = View.VISIBLE
    }

    override fun setSubmitText(title: String) {
        binding.submitButton.text = title
    }

    override fun showMessage() {
        binding.message.visibility = View.VISIBLE
    }

    override fun hideMessage() {
        binding.message.visibility = View.INVISIBLE
    }

    override fun setMessageText(text: String?) {
        // A null text clears the message.
        binding.message.text = text.orEmpty()
    }

    override fun showCodeCheckInDialog(title: CharSequence?, message: CharSequence?, url: String?) {
        // Using childFragmentManager makes the dialog's requireParentFragment resolve to this
        // fragment and its OnConfirmListener.
        CodeCheckInDialogFragment.newInstance(title, message, url)
            .show(childFragmentManager, "ManualCodeCheckInDialogFragment")
    }

    override fun showError(message: String) {
        showAlertDialog(message = message)
    }

    override fun finishWithSuccess() {
        // The result is set before finish so that the caller that started the activity receives
        // RESULT_OK.
        requireActivity().setResult(Activity.RESULT_OK)
        requireActivity().finish()
    }

    override fun onPause() {
        super.onPause()
        // Hiding here and showing in onResume keeps the keyboard open only while the screen is in
        // the foreground.
        binding.verifyCodeView.hideKeyboard()
    }

    override fun onResume() {
        super.onResume()
        binding.verifyCodeView.showKeyboard()
    }
}
