/*
 * Builds the delegate for ThresholdItem rows, which pair a switch with an amount field. Both
 * listeners are made once per view holder and report the holder's current item. Each bind detaches
 * them, writes the item's values into the views, then reattaches them, so only user edits reach
 * the callbacks.
 */
package com.zenberel.delivery.ui.profile.gst.form.adapter.threshold

import com.zenberel.delivery.databinding.ThresholdBinding
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import formatters.CurrencyInputWatcher
import java.math.BigDecimal
import ru.mibetec.base.formatter.currency.local.CurrencyFormatUtils

fun createThresholdAdapterDelegate(
    onCheckedChange: (ThresholdItem, Boolean) -> Unit,
    onAmountChange: (ThresholdItem, BigDecimal) -> Unit,
    currencyFormatUtils: CurrencyFormatUtils
) = adapterDelegateViewBinding<ThresholdItem, Any, ThresholdBinding>(
    { inflater, parent -> ThresholdBinding.inflate(inflater, parent, false) },
    { item, _, _ -> item is ThresholdItem }
) {
    val checkedChangeListener = CheckedChangeListener(onCheckedChange, this)

    val amountTextWatcher = CurrencyInputWatcher(currencyFormatUtils) { entered ->
        val it = entered ?: BigDecimal.ZERO
        onAmountChange(item, it)
    }

    bind {
        with(binding) {
            with(item) {
                switchView.text = period
                // Detached first so that setting isChecked from the item does not fire
                // onCheckedChange.
                switchView.setOnCheckedChangeListener(null)
                // A null exceeded shows the switch off.
                switchView.isChecked = exceeded ?: false
                switchView.setOnCheckedChangeListener(checkedChangeListener)

                binding.amount.hint = hint
                binding.amount.removeTextChangedListener(amountTextWatcher)
                // Only overwrite the field when the item's amount differs from the field's current text
                if (binding.amount.text.toString() != amount) {
                    binding.amount.setText(amount)
                }
                binding.amount.addTextChangedListener(amountTextWatcher)
            }
        }
    }
}
