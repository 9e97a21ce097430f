/*
 * Adapts a single String callback to TextWatcher. Only afterTextChanged reports, and it passes the
 * full current text as a String; the before and on-change hooks do nothing.
 */
package ru.mibetec.base.utils

import android.text.Editable
import android.text.TextWatcher

class TextChangedWatcher(
        onTextChangedListener: (String) -> Unit
) : TextWatcher {
    private val callback: (String) -> Unit = onTextChangedListener

    override fun afterTextChanged(s: Editable) {
        callback(s.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
}
