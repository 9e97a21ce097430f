/*
 * A TextWatcher that reformats the whole text after each edit.
 */
package ru.mibetec.base.utils

import android.text.Editable
import android.text.TextWatcher

/**
 * Keeps an edited text in the shape of [mask]: `0` a digit, `1` a digit that may be left out, `A`
 * a letter, `!` a letter or a digit; any other character of the mask is put in by itself where the
 * text reaches it. What doesn't fit the mask is dropped.
 */
class MaskTextWatcher(private val mask: String) : TextWatcher {
    /**
     * The replace call below fires afterTextChanged again; this flag makes that nested call return
     * at once.
     */
    private var formatting = false

    override fun afterTextChanged(s: Editable) {
        if (formatting) return
        val formatted = format(s.toString())
        if (formatted != s.toString()) {
            formatting = true
            // Replacing the whole text moves the cursor, which is why this runs only when the text
            // actually changed.
            s.replace(0, s.length, formatted)
            formatting = false
        }
    }

    /** [text] laid into the mask. */
    fun format(text: String): String {
        // Only letters and digits are kept, so typed separators are dropped and the mask puts back
        // its own. Mask "000-00" with "12345" gives "123-45".
        val input = text.filter { it.isLetterOrDigit() }
        val out = StringBuilder()
        var next = 0
        for (slot in mask) {
            // Output stops when the input runs out, so literals are never added past it: "123"
            // stays "123", with no trailing dash.
            if (next >= input.length) break
            val c = input[next]
            // A non-digit at an optional '1' slot skips the slot and keeps the character for the
            // next slot. A mismatch at '0' or 'A' drops the rest: mask "AA00" with "A1B2" gives
            // "A".
            when (slot) {
                '0', '1' -> if (c.isDigit()) { out.append(c); next++ } else if (slot == '0') break
                'A' -> if (c.isLetter()) { out.append(c); next++ } else break
                '!' -> { out.append(c); next++ }
                else -> { out.append(slot); if (c == slot) next++ }
            }
        }
        return out.toString()
    }

    /**
     * The TextWatcher interface requires this method; the watcher uses only afterTextChanged.
     */
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
}
