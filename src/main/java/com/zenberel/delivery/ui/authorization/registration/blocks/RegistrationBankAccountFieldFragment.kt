/*
 * Edits a BankAccountField in the paged form. onViewCreated fills the inputs from the field and
 * takes its settings from it: the required marks, whether the bank selector and holder name show,
 * and the account length. From then on every edit is written straight back into the field. onStart
 * subscribes to the bank list from listener; each snapshot rebuilds the spinner with an empty
 * entry first and reselects the field's bank without writing it back. Tapping the spinner asks the
 * list to refresh.
 */
package com.zenberel.delivery.ui.authorization.registration.blocks

import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import bankaccount.BankAccountFieldListener
import com.zenberel.delivery.R
import com.zenberel.delivery.databinding.RegistrationV2BankAccountFieldFragmentBinding
import com.zenberel.delivery.model.banks.local.Bank
import com.zenberel.delivery.model.registration.RegistrationParam
import com.zenberel.delivery.model.registration.form.items.fields.BankAccountField
import com.zenberel.delivery.ui.banks.BankAdapter
import ru.mibetec.base.utils.TextChangedWatcher
import ru.mibetec.base.utils.applySchedulers
import ru.mibetec.base.utils.setVisible
import ru.mibetec.base.utils.viewBinding

/**
 * The bank account of the paged form: the bank (from [listener]'s list) where the field asks for
 * it, the account number and the holder's name where it asks for that.
 */
class RegistrationBankAccountFieldFragment : RegistrationFieldFragment<BankAccountField>() {

    /**
     * Set by whoever creates the fragment. While it is null there is no bank list, and spinner
     * taps do nothing.
     */
    @JvmField
    var listener: BankAccountFieldListener? = null

    private val binding by viewBinding(RegistrationV2BankAccountFieldFragmentBinding::inflate)

    // The spinner reports the position a bank list selects after layout; that report is skipped, so
    // a list without the field's bank (an empty one while loading) does not clear the field.
    private var silentBankPosition = AdapterView.INVALID_POSITION

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        binding.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.isSaveFromParentEnabled = false
        binding.bankHintText.setText(R.string.registration_bank_hint)
        binding.accountNumberInputLayout.hint = getString(R.string.registration_account_number_hint)
        binding.accountHolderNameInputLayout.hint = getString(R.string.registration_account_holder_name_hint)
        listOf(binding.bankSelectorRequiredMark, binding.accountNumberRequiredMark, binding.accountHolderNameRequiredMark)
            .forEach { it.setVisible(field.isRequired) }
        binding.bankHintText.setVisible(field.showBankSelector)
        binding.bankSpinner.setVisible(field.showBankSelector)
        binding.accountHolderNameInputLayout.setVisible(field.showAccountHolder)
        // When accountNumberLength is null no filter is set. With 10, typing stops at ten
        // characters.
        field.accountNumberLength?.let { binding.accountNumberEditText.filters = arrayOf(InputFilter.LengthFilter(it)) }
        // The inputs are filled before the text watchers are added, so setting the initial text
        // does not write back into the field.
        binding.accountNumberEditText.setText(field.accountNumber)
        binding.accountHolderNameEditText.setText(field.accountHolder)
        binding.bankSpinner.tag = RegistrationParam.BANK_ID.paramName
        binding.accountNumberEditText.tag = RegistrationParam.ACCOUNT_NUMBER.paramName
        binding.accountHolderNameEditText.tag = RegistrationParam.BANK_ACCOUNT_HOLDER_NAME.paramName
        binding.accountNumberEditText.addTextChangedListener(TextChangedWatcher { field.accountNumber = it })
        binding.accountHolderNameEditText.addTextChangedListener(TextChangedWatcher { field.accountHolder = it })
        binding.bankSpinner.setOnSpinnerClickListener { listener?.banksResource()?.refresh() }
        binding.bankSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Example: the field's bank is at index 3 of a new list. onStart sets
                // silentBankPosition to 3 and selects it, and the spinner then reports 3. That
                // report is skipped and the marker reset, so a later real tap on 3 is saved
                // normally.
                val silent = position == silentBankPosition
                silentBankPosition = AdapterView.INVALID_POSITION
                if (silent) return
                // Index 0 is the leading null entry, so picking it sets bankId to null.
                field.bankId = (binding.bankSpinner.adapter as BankAdapter).banks[position]?.id
            }

            override fun onNothingSelected(parent: AdapterView<*>?) = Unit
        }
    }

    override fun onStart() {
        super.onStart()
        val banks = listener?.banksResource() ?: return
        // Each snapshot replaces the adapter and reads bankId at that moment, so the courier's
        // current choice survives a reload of the list.
        addDisposable(banks.observeSnapshots().applySchedulers().subscribe { snapshot ->
            @Suppress("UNCHECKED_CAST")
            val list = listOf<Bank?>(null) + (snapshot.data as List<Bank>? ?: emptyList())
            val selected = field.bankId
            binding.bankSpinner.adapter = BankAdapter(context, list)
            // A null bankId matches the null entry at 0. An id that is not in the list gives -1,
            // which is raised to 0, the empty entry, without clearing the field.
            silentBankPosition = list.indexOfFirst { it?.id == selected }.coerceAtLeast(0)
            binding.bankSpinner.setSelection(silentBankPosition)
        })
    }
}
