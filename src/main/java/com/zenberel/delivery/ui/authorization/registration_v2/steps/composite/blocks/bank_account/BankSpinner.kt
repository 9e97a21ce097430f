/*
 * Calls a listener each time the spinner is opened, just before its dropdown shows.
 */
package com.zenberel.delivery.ui.authorization.registration_v2.steps.composite.blocks.bank_account

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatSpinner

/** A spinner that tells [setOnSpinnerClickListener] each time it is opened (to fetch the banks again). */
class BankSpinner @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatSpinner(context, attrs) {
    private var onClick: (() -> Unit)? = null

    fun setOnSpinnerClickListener(listener: () -> Unit) {
        onClick = listener
    }

    override fun performClick(): Boolean {
        // The listener runs before super, so a refetch has started by the time the dropdown opens.
        // With no listener set, the spinner opens as a plain one.
        onClick?.invoke()
        return super.performClick()
    }
}
