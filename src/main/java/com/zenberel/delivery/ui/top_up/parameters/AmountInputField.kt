/*
 * An edit text with small helpers: moving the cursor to the end, clearing the text, and adding
 * watchers, one of which hands each changed text to a lambda.
 */
package com.zenberel.delivery.ui.top_up.parameters

import android.content.Context
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import ru.mibetec.base.utils.TextChangedWatcher

/** The field an amount is typed in. */
class AmountInputField @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatEditText(context, attrs) {

    fun moveCursorToEnd() = setSelection(length())

    fun reset() = setText("")

    fun addInputWatcher(watcher: TextWatcher) = addTextChangedListener(watcher)

    fun addTextListener(listener: (CharSequence) -> Unit) = addTextChangedListener(TextChangedWatcher { listener(it) })
}
