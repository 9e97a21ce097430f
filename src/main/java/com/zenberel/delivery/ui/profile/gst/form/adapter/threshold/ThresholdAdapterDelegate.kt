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
    // Kept per view holder and survives rebinds, so it holds the user's last typed amount even
    // after the item is replaced.
    var lastEnteredAmount: BigDecimal = BigDecimal.ZERO

    val checkedChangeListener = CheckedChangeListener(onCheckedChange, this)

    val amountTextWatcher = CurrencyInputWatcher(currencyFormatUtils) { entered ->
        val it = entered ?: BigDecimal.ZERO
        lastEnteredAmount = it
        // Reports against whichever item is bound when the text changes.
        onAmountChange(item, it)
    }

    bind {
        with(binding) {
            with(item) {
                switchView.text = period
                // Detached first so setting isChecked from the item is not reported back as a user
                // toggle.
                switchView.setOnCheckedChangeListener(null)
                // A null exceeded shows as unchecked.
                switchView.isChecked = exceeded ?: false
                switchView.setOnCheckedChangeListener(checkedChangeListener)

                binding.amount.hint = hint
                // Removed during setText so rebinding does not echo the item's amount back through
                // onAmountChange.
                binding.amount.removeTextChangedListener(amountTextWatcher)
                // Only overwrite the field when the item's amount differs from the last typed value
                if (currencyFormatUtils.formatAmount(lastEnteredAmount) != amount) {
                    binding.amount.setText(amount)
                }
                binding.amount.addTextChangedListener(amountTextWatcher)
            }
        }
    }
}
