/*
 * Fragment that shows a bank account number as two text inputs and follows the view interface
 * driven by its presenter. User typing in either part is forwarded to the presenter, while text,
 * length limits, hint and error set by the presenter go straight to the bindings. The shared
 * updating flag keeps programmatic text from being echoed back as edits. Below the inputs, either
 * a hint or an error label is shown depending on whether part 2 is empty.
 */
package com.zenberel.delivery.ui.authorization.registration_v2.steps.composite.blocks.bank_account_number

import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zenberel.delivery.databinding.RegistrationV2BankAccountNumberFieldFragmentBinding
import com.zenberel.delivery.model.registration.RegistrationParam
import com.zenberel.delivery.ui.authorization.registration_v2.steps.composite.blocks.RegistrationV2CompositeBlockFragment
import moxy.ktx.moxyPresenter
import ru.mibetec.base.utils.TextChangedWatcher
import ru.mibetec.base.utils.setVisible
import ru.mibetec.base.utils.viewBinding

class RegistrationV2BankAccountNumberFieldFragment :
    RegistrationV2CompositeBlockFragment<RegistrationV2BankAccountNumberFieldPresenter>(), BankAccountNumberFieldView {

    /**
     * Moxy creates the presenter through presenterProvider and keeps it across view recreation.
     */
    override val presenter: RegistrationV2BankAccountNumberFieldPresenter by moxyPresenter { presenterProvider.get() }

    private val binding by viewBinding(RegistrationV2BankAccountNumberFieldFragmentBinding::inflate)

    // Suppresses text listeners while the text is set programmatically
    private var updating = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ConstraintLayout {
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // While `updating` is set, the listener skips the presenter call, so text set by setAccountNumberPart1
        // is not reported back as a user edit.
        binding.accountNumberPart1.addTextChangedListener(TextChangedWatcher {
            if (!updating) {
                presenter.onPart1Changed(it)
            }
        })

        binding.accountNumberPart2.addTextChangedListener(TextChangedWatcher {
            if (!updating) {
                presenter.onPart2Changed(it)
                // Runs after the edit is forwarded. An empty part 2 shows the error label, and any
                // text shows the hint instead. For example, deleting the last character of part 2
                // switches to the error label.
                if (binding.accountNumberPart2.text.isNullOrEmpty()) {
                    showErrorState()
                } else {
                    showHintState()
                }
            }
        })

        // The error label is shown only when part 2 gains focus while it is empty and part 1
        // already has text. For example, with part 1 "1234" and part 2 blank, focusing part 2
        // shows the error. Losing focus, or any other case, shows the hint.
        binding.accountNumberPart2.setOnFocusChangeListener { view, hasFocus ->
            if (hasFocus && binding.accountNumberPart2.text.isNullOrEmpty() && !binding.accountNumberPart1.text.isNullOrEmpty()) {
                showErrorState()
            } else {
                showHintState()
            }
        }

        val param = RegistrationParam.BANK_ACCOUNT_NUMBER
        // The same param name with a _p1 or _p2 suffix gives each input its own tag.
        binding.accountNumberPart1.tag = param.paramName + "_p1"
        binding.accountNumberPart2.tag = param.paramName + "_p2"
    }

    override fun setAccountNumberPart1(accountNumberP1: String) {
        // The flag is raised only for the duration of setText. The watcher fires inside that call,
        // so it sees updating as true and skips the presenter.
        updating = true
        binding.accountNumberPart1.setText(accountNumberP1, TextView.BufferType.EDITABLE)
        updating = false
    }

    override fun setAccountNumberPart2(accountNumberP2: String) {
        updating = true
        binding.accountNumberPart2.setText(accountNumberP2, TextView.BufferType.EDITABLE)
        updating = false
    }

    override fun setAccountNumberMaxLengthPart1(maxLength: Int) {
        // Replaces every existing input filter on part 1 with a single length filter.
        binding.accountNumberPart1.filters = arrayOf(InputFilter.LengthFilter(maxLength))
    }

    override fun setAccountNumberMaxLengthPart2(maxLength: Int) {
        binding.accountNumberPart2.filters = arrayOf(InputFilter.LengthFilter(maxLength))
    }

    override fun setAccountNumberFieldVisible(visible: Boolean) {
        binding.accountNumberInputLayout.setVisible(visible)
    }

    /**
     * GONE removes the label from the layout rather than just hiding it. The error and hint labels
     * are swapped by showErrorState and showHintState.
     */
    fun setErrorVisible(visible: Boolean) {
        binding.errorTextView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setHintVisible(visible: Boolean) {
        binding.hintTextView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Only the text is set here. Whether the label is visible is decided by the listeners above.
     */
    override fun setAccountNumberError(error: String) {
        binding.errorTextView.text = error
    }

    override fun setAccountNumberHint(hint: String) {
        binding.hintTextView.text = hint
    }

    private fun showErrorState() {
        setHintVisible(false)
        setErrorVisible(true)
    }

    private fun showHintState() {
        setHintVisible(true)
        setErrorVisible(false)
    }
}
