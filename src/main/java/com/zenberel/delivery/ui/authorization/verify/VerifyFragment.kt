/*
 * Hosts the code entry screen. newInstance packs the form version, phone number, optional
 * predefined code, a sent flag and a VerificationSpec into arguments, which the properties below
 * read back under the same keys. The moxy presenter drives the screen through the VerifyView
 * callbacks (timer, progress, errors, code). The fragment forwards back, help, next step, send
 * code and every code change to it. Only a fully filled code reaches the presenter as a Code;
 * anything shorter is sent as CodeInput.Empty. The keyboard is shown on resume and hidden on
 * pause.
 */
package com.zenberel.delivery.ui.authorization.verify

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import codeinput.CodeInput
import com.zenberel.delivery.model.registration.form.structure.RegistrationForm
import com.zenberel.delivery.ui.help.HelpActivity
import com.zenberel.delivery.databinding.VerifyBinding
import moxy.ktx.moxyPresenter
import app.resources.ResourceIds
import ru.mibetec.base.ui.alerts.AlertButton
import ru.mibetec.base.ui.alerts.showAlertDialog
import ru.mibetec.base.ui.base.BaseMoxyFragment
import ru.mibetec.base.utils.hideKeyboard
import ru.mibetec.base.utils.setVisibleOrInvisible
import ru.mibetec.base.utils.showKeyboard as showViewKeyboard
import ru.mibetec.base.utils.viewBinding
import ru.mibetec.model.analytics.events.HelpEvents
import ru.mibetec.model.shared.registration.VerificationSpec

class VerifyFragment : BaseMoxyFragment<VerifyPresenter>(), VerifyView {
    companion object {
        fun newInstance(
            formVersion: RegistrationForm.Version,
            phoneNumber: String?,
            predefinedCode: String?,
            codeAlreadySent: Boolean,
            spec: VerificationSpec
        ): VerifyFragment {
            val fragment = VerifyFragment()

            // These keys must match the ones read by the properties and getVerificationSpec;
            // changing one side alone breaks the read.
            val args = Bundle()
            args.putSerializable("formVersion", formVersion)
            args.putString("phoneNumber", phoneNumber)
            args.putString("predefinedCode", predefinedCode)
            args.putBoolean("codeAlreadySent", codeAlreadySent)
            args.putSerializable("verificationSpec", spec)

            fragment.arguments = args

            return fragment
        }
    }

    override val presenter: VerifyPresenter by moxyPresenter { presenterProvider.get() }

    private val binding by viewBinding(VerifyBinding::inflate)

    /**
     * Each lazy value is read on first access and kept; access before arguments are attached
     * throws from requireArguments.
     */
    val formVersion: RegistrationForm.Version by lazy {
        requireArguments().getSerializable("formVersion") as RegistrationForm.Version
    }

    /**
     * Throws if newInstance was given a null phoneNumber, since the stored null fails the non-null
     * assertion.
     */
    val phoneNumber: String by lazy {
        requireArguments().getString("phoneNumber")!!
    }

    val predefinedCode: String? by lazy {
        requireArguments().getString("predefinedCode")
    }

    val isCodeAlreadySent: Boolean by lazy {
        requireArguments().getBoolean("codeAlreadySent")
    }

    /**
     * Reads the argument on every call instead of caching it.
     */
    fun getVerificationSpec(): VerificationSpec {
        return requireArguments().getSerializable("verificationSpec") as VerificationSpec
    }

    /**
     * A null text means no timer is running, so the send button is visible; any other text hides
     * the button and shows the countdown instead.
     */
    override fun showResendTimer(text: String?) {
        binding.sendCodeButton.setVisibleOrInvisible(text == null)
        binding.sendCodeText.text = text
    }

    override fun setTransportHint(formatted: String) {
        binding.phoneText.text = formatted
    }

    override fun hideCodeError() {
        binding.errorText.text = null
    }

    override fun showSendCodeProgress() {
        binding.sendCodeButton.isEnabled = false
    }

    /**
     * Swaps the button for the progress view; hideNextStepProgress reverses both.
     */
    override fun showNextStepProgress() {
        binding.nextStepButton.setVisibleOrInvisible(false)
        binding.nextStepProgress.setVisibleOrInvisible(true)
    }

    override fun setNextStepEnabled(enabled: Boolean) {
        binding.nextStepButton.isEnabled = enabled
    }

    /**
     * Goes through the VerifyCodeView.code setter, which drops non-digits and caps the length.
     */
    override fun setCode(code: CodeInput.Code) {
        binding.verifyCodeView.code = code.value
    }

    override fun hideNextStepProgress() {
        binding.nextStepButton.setVisibleOrInvisible(true)
        binding.nextStepProgress.setVisibleOrInvisible(false)
    }

    override fun onCreateView(inflater: LayoutInflater,
                               container: ViewGroup?,
                               savedInstanceState: Bundle?): View? {
        return binding.root
    }

    /**
     * Paired with onResume so the keyboard follows the screen's visibility.
     */
    override fun onPause() {
        super.onPause()
        binding.verifyCodeView.hideKeyboard()
    }

    override fun onResume() {
        super.onResume()
        binding.verifyCodeView.showViewKeyboard()
    }

    override fun onViewCreated(view: View,
                                savedInstanceState: Bundle?) {

        binding.backButton.setOnClickListener {
            this.requireActivity().onBackPressed()
        }
        binding.helpButton.setOnClickListener {
            HelpActivity.start(requireContext(), HelpEvents.Source.AUTHORIZATION)
        }
        binding.verifyCodeView.listener = object : VerifyCodeView.CodeListener {
            override fun onCodeChanged(code: String, isComplete: Boolean) {
                // Removing a digit from a full code sends Empty again, so the presenter never
                // keeps a stale complete code.
                presenter.setPhoneCode(if (isComplete) CodeInput.Code(code)  else CodeInput.Empty)
            }
        }
        binding.nextStepButton.setOnClickListener {
            presenter.onNextStepPressed()
        }

        binding.sendCodeButton.setOnClickListener {
            presenter.onSendCodePressed()
        }
    }

    override fun hideSendCodeProgress() {
        binding.sendCodeButton.isEnabled = true
    }

    /**
     * Retry calls onSendCodePressed again. The close button sets no handler here.
     */
    override fun showSendCodeError(message: String) {
        showAlertDialog(
            title = getString(ResourceIds.sendCodeErrorTitle),
            message = message,
            primaryButton = AlertButton(
                title = getString(ResourceIds.sendCodeErrorRetry),
                style = AlertButton.ButtonStyles.PrimaryButtonStyle,
                onClick = {
                    presenter.onSendCodePressed()
                }
            ),
            secondaryButton = AlertButton(
                title = getString(ResourceIds.sendCodeErrorClose),
                style = AlertButton.ButtonStyles.SecondaryButtonStyle
            ),
        )
    }

    /**
     * Shown inline under the code; hideCodeError clears the same view.
     */
    override fun showError(message: String) {
        binding.errorText.text = message
    }
}
