/*
 * Moxy fragment for the phone number step of authorization. newInstance stores the form version
 * and a navigation flag in the arguments, which are read back through a Serializable delegate and
 * getBooleanArgument. Typed input passes through the phone formatter, whose listener hands the
 * normalized number to the presenter. Taps, back presses, link clicks and resume are forwarded as
 * well. The presenter drives the view in return: texts, errors, the loading swap, button
 * enablement, visibility and a non-cancelable explanation dialog.
 */
package com.zenberel.delivery.ui.authorization.number

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.zenberel.delivery.databinding.FragmentRegistrationAuthNumberBinding
import com.zenberel.delivery.model.registration.form.structure.RegistrationForm
import java.io.Serializable
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty
import moxy.ktx.moxyPresenter
import ru.mibetec.base.formatter.phone.local.PhoneFormatListener
import ru.mibetec.base.formatter.phone.local.PhoneFormatUtils
import ru.mibetec.base.formatter.phone.local.attachTo
import ru.mibetec.base.ui.alerts.AlertButton
import ru.mibetec.base.ui.alerts.showAlertDialog
import ru.mibetec.base.ui.base.BaseMoxyFragment
import ru.mibetec.base.utils.getBooleanArgument
import ru.mibetec.base.utils.withArgument
import ru.mibetec.base.utils.setVisible
import ru.mibetec.base.utils.setVisibleOrInvisible
import ru.mibetec.base.utils.viewBinding
import dialogs.ExplanationDialog

class NumberFragment : BaseMoxyFragment<NumberPresenter>(), NumberView {
    companion object {

        private const val FORM_VERSION_ARG = "formVersion"
        private const val IS_ROOT_NAVIGATION_ALLOWED = "isRootNavigationAllowed"

        /**
         * Both values are written into the arguments rather than fields, so they survive the
         * system recreating the fragment.
         */
        fun newInstance(formVersion: RegistrationForm.Version, isRootNavigationAllowed: Boolean): NumberFragment {
            val fragment = NumberFragment()
            fragment.withArgument(FORM_VERSION_ARG, formVersion)
            fragment.withArgument(IS_ROOT_NAVIGATION_ALLOWED, isRootNavigationAllowed)
            return fragment
        }
    }

    /**
     * Read from the arguments on every access, so it throws if the fragment was built without
     * newInstance and has no arguments.
     */
    internal val formVersion: RegistrationForm.Version by SerializableArgumentDelegate(FORM_VERSION_ARG)
    private val binding: FragmentRegistrationAuthNumberBinding by viewBinding(
        FragmentRegistrationAuthNumberBinding::inflate
    )

    override val presenter: NumberPresenter by moxyPresenter { presenterProvider.get() }

    private val phoneTextListener = object : PhoneFormatListener {
        // Only the normalized form is forwarded; the validity flag and the formatted text are
        // ignored here.
        override fun onPhoneChanged(isValid: Boolean, normalized: String, formatted: String) {
            presenter.onPhoneChanged(normalized)
        }
    }

    /**
     * Must be assigned before onViewCreated or setPhoneNumber runs, otherwise access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var phoneFormatUtils: PhoneFormatUtils

    val guestMode: Boolean
        get() = getBooleanArgument(IS_ROOT_NAVIGATION_ALLOWED, false)

    /**
     * Always returns true after delegating to the presenter, which is the same call the back
     * navigation button makes.
     */
    override fun onBackPressed(): Boolean {
        presenter.onBackPressed()
        return true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        presenter.onViewResumed()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.backNavigationButton.setOnClickListener(::onBackClicked)
        binding.closeButton.setOnClickListener(::onCloseClicked)

        // The formatter is attached before focus is requested, so the listener sees edits from the
        // first keystroke.
        phoneFormatUtils.attachTo(binding.phoneEditText, listener = phoneTextListener)
        binding.phoneEditText.requestFocus()

        binding.marketingSettingsText.setUriClickHandler(::onUriClicked)

        binding.nextStepButton.setOnClickListener(::onNextStepClicked)
    }

    override fun setMarketingSettingsText(marketingSettingsText: String) {
        binding.marketingSettingsText.text = marketingSettingsText
    }

    override fun setEulaText(eulaText: String) {
        binding.eulaText.text = eulaText
    }

    /**
     * Only the error text is emptied; the phone field keeps its contents.
     */
    override fun clearInput() {
        binding.errorText.text = null
    }

    override fun setMarketingSettingsVisible(visible: Boolean) {
        binding.marketingSettingsContainer.setVisible(visible)
    }

    override fun setNextStepEnabled(enabled: Boolean) {
        binding.nextStepButton.isEnabled = enabled
    }

    /**
     * Back and outside taps cannot dismiss this dialog. Pressing its single button, which passes
     * the given result to the presenter, is the only way to close it.
     */
    override fun showExplanationDialog(title: String, message: String, button: String, result: ExplanationDialog.Result) {
        showAlertDialog(
            title = title,
            message = message,
            primaryButton = AlertButton(
                button,
                AlertButton.ButtonStyles.PrimaryButtonStyle,
                onClick = { presenter.onExplanationDialogResult(result) }
            ),
            isCancelable = false
        )
    }

    override fun setErrorMessage(message: String) {
        binding.errorText.text = message
    }

    /**
     * hideLoading reverses this swap, so the two must be called in pairs or the next step button
     * stays hidden.
     */
    override fun showLoading() {
        binding.nextStepButton.setVisibleOrInvisible(false)
        binding.nextStepProgress.setVisibleOrInvisible(true)
    }

    override fun hideLoading() {
        binding.nextStepButton.setVisibleOrInvisible(true)
        binding.nextStepProgress.setVisibleOrInvisible(false)
    }

    /**
     * The incoming number is run through phoneFormatUtils.format before it is shown.
     */
    override fun setPhoneNumber(phoneNumber: String) {
        binding.phoneEditText.setText(phoneFormatUtils.format(phoneNumber), TextView.BufferType.NORMAL)
    }

    override fun setBackNavigationVisible(visible: Boolean) {
        binding.backNavigationButton.setVisibleOrInvisible(visible)
    }

    private fun onBackClicked(view: View) {
        presenter.onBackPressed()
    }

    private fun onCloseClicked(view: View) {
        presenter.onCloseClicked()
    }

    private fun onUriClicked(uri: String): Boolean {
        return presenter.onUriClicked(uri)
    }

    private fun onNextStepClicked(view: View) {
        presenter.onNextStepClicked()
    }

    // Reads and writes a Serializable value kept in the fragment arguments under the given key
    private class SerializableArgumentDelegate<T : Serializable>(private val key: String): ReadWriteProperty<Fragment, T> {
        /**
         * requireArguments throws when the fragment has no arguments. The cast to T is unchecked,
         * so the stored value's type is not verified at this point.
         */
        override fun getValue(thisRef: Fragment, property: KProperty<*>): T {
            val value = thisRef.requireArguments().getSerializable(key)
            @Suppress("UNCHECKED_CAST")
            return value as T
        }

        /**
         * Writes into the existing arguments bundle, so it also needs the arguments to be set
         * already.
         */
        override fun setValue(thisRef: Fragment, property: KProperty<*>, value: T) {
            thisRef.requireArguments().putSerializable(key, value)
        }

    }
}
