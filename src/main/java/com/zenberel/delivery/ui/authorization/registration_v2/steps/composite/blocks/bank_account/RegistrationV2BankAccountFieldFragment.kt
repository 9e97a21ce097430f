/*
 * Shows the bank selection, account number and account holder fields of one registration block and
 * passes the user's edits to the presenter. The presenter pushes hints, visibility, the length
 * limit, the bank list and current values through the view methods. Values set that way are
 * applied inside runSilently, so the listeners do not echo them back. The spinner needs the extra
 * silentBankPosition guard because it reports selections later. Each input is tagged with its
 * registration parameter name.
 */
package com.zenberel.delivery.ui.authorization.registration_v2.steps.composite.blocks.bank_account

import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.TextView
import com.zenberel.delivery.databinding.RegistrationV2BankAccountFieldFragmentBinding
import com.zenberel.delivery.model.banks.local.Bank
import com.zenberel.delivery.model.registration.RegistrationParam
import com.zenberel.delivery.ui.authorization.registration_v2.steps.composite.blocks.RegistrationV2CompositeBlockFragment
import com.zenberel.delivery.ui.banks.BankAdapter
import moxy.ktx.moxyPresenter
import ru.mibetec.base.utils.TextChangedWatcher
import ru.mibetec.base.utils.setVisible
import ru.mibetec.base.utils.viewBinding

class RegistrationV2BankAccountFieldFragment :
    RegistrationV2CompositeBlockFragment<RegistrationV2BankAccountFieldPresenter>(),
    RegistrationV2BankAccountFieldView
{
    private val binding: RegistrationV2BankAccountFieldFragmentBinding by viewBinding(RegistrationV2BankAccountFieldFragmentBinding::inflate)

    override val presenter: RegistrationV2BankAccountFieldPresenter by moxyPresenter { presenterProvider.get() }

    private var suppressEvents = false

    // The spinner reports a selection after layout, once suppressEvents is already false, so the
    // position set by setSelectedBank is remembered and its next report is not sent to the presenter.
    private var silentBankPosition = AdapterView.INVALID_POSITION

    // Applies view changes without reporting them back to the presenter
    private fun runSilently(block: () -> Unit) {
        suppressEvents = true
        block()
        suppressEvents = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): LinearLayout {
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.bankSpinner.setOnSpinnerClickListener {
            presenter.reloadBanks()
        }
        binding.bankSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (suppressEvents) return
                // The remembered position is used up by the first report whatever it is, so a
                // later real choice of the same bank reaches the presenter.
                val silent = position == silentBankPosition
                silentBankPosition = AdapterView.INVALID_POSITION
                if (silent) return
                val adapter = binding.bankSpinner.adapter as BankAdapter
                // Position 0 holds the null entry added in setBanks, so choosing it reports no
                // bank to the presenter.
                val bank: Bank? = adapter.getItem(position) as Bank?
                presenter.onBankSelected(bank)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                if (suppressEvents) return
                presenter.onBankSelected(null)
            }
        }
        binding.accountNumberEditText.addTextChangedListener(TextChangedWatcher {
            if (suppressEvents) return@TextChangedWatcher
            presenter.onAccountNumberChanged(it)
        })
        binding.accountHolderNameEditText.addTextChangedListener(TextChangedWatcher {
            if (suppressEvents) return@TextChangedWatcher
            presenter.onAccountHolderChanged(it)
        })

        // Tags carry the registration parameter names, so each input can be found by the parameter
        // it edits.
        binding.bankSpinner.tag = RegistrationParam.BANK_ID.paramName
        binding.accountNumberEditText.tag = RegistrationParam.BANK_ACCOUNT_NUMBER.paramName
        binding.accountHolderNameEditText.tag = RegistrationParam.BANK_ACCOUNT_HOLDER_NAME.paramName
    }

    override fun setBankHint(hint: String) {
        binding.bankHintText.text = hint
    }

    override fun setAccountNumberHint(hint: String) {
        binding.accountNumberInputLayout.hint = hint
    }

    override fun setAccountNumberVisible(visible: Boolean) {
        binding.accountNumberInputLayout.setVisible(visible)
    }

    override fun setAccountHolderNameHint(hint: String) {
        binding.accountHolderNameInputLayout.hint = hint
    }

    override fun setAccountHolderNameVisible(visible: Boolean) {
        binding.accountHolderNameInputLayout.setVisible(visible)
    }

    override fun setRequiredMarksVisible(visible: Boolean) {
        binding.bankSelectorRequiredMark.setVisible(visible)
        binding.accountNumberRequiredMark.setVisible(visible)
        binding.accountHolderNameRequiredMark.setVisible(visible)
    }

    override fun setAccountNumberMaxLength(maxLength: Int) {
        // Assigning the array replaces every earlier filter on this field, so only the latest
        // maximum length is applied.
        binding.accountNumberEditText.filters = arrayOf(InputFilter.LengthFilter(maxLength))
    }

    override fun setBanks(banks: List<Bank>) {
        val list = mutableListOf<Bank?>()
        // The list starts with a null entry for the no-bank state, so each bank's spinner position
        // is its index in banks plus one.
        list.add(null)
        list.addAll(banks)
        binding.bankSpinner.adapter = BankAdapter(context, list)
    }

    override fun setSelectedBank(bank: Bank?) {
        runSilently {
            val pos = (binding.bankSpinner.adapter as BankAdapter)
                .banks.indexOfFirst { it?.id == bank?.id }
            // With banks [null, A, B] and bank B, pos is 2, which is remembered so the spinner's
            // later report of 2 is dropped; if the bank is absent, pos is -1 and the current
            // selection is remembered instead.
            silentBankPosition = if (pos >= 0) pos else binding.bankSpinner.selectedItemPosition
            binding.bankSpinner.setSelection(pos)
        }
    }

    override fun setAccountNumber(accountNumber: String) {
        runSilently {
            // Run silently so that text the presenter already holds is not reported back to it as
            // a user edit.
            binding.accountNumberEditText.setText(accountNumber, TextView.BufferType.EDITABLE)
        }
    }

    override fun setAccountHolderName(accountHolderName: String) {
        runSilently {
            binding.accountHolderNameEditText.setText(accountHolderName, TextView.BufferType.EDITABLE)
        }
    }
}
