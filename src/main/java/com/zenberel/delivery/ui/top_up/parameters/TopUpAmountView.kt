/*
 * A text view that holds a top-up option and shows its label.
 */
package com.zenberel.delivery.ui.top_up.parameters

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** One amount of the top-up's options; shown selected while the courier's choice is it. */
class TopUpAmountView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatTextView(context, attrs) {

    /**
     * Set only through setOption; reading it before that throws.
     */
    lateinit var option: TopUpOption
        private set

    fun setOption(option: TopUpOption) {
        this.option = option
        text = option.label
    }
}
