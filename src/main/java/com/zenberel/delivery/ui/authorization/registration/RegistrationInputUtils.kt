/*
 * Shared helpers for the registration form fields: an accent style for labels, an input filter for
 * name-like text, and a red asterisk for required labels.
 */
package com.zenberel.delivery.ui.authorization.registration

import android.graphics.Typeface
import android.text.InputFilter
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zenberel.delivery.R

/** Looks and input rules shared by the registration form's fields. */
object RegistrationInputUtils {
    /** Shows [view]'s text in bold and the accent colour. */
    fun highlight(view: TextView) {
        // Keeps the view's current typeface and only adds the bold style.
        view.setTypeface(view.typeface, Typeface.BOLD)
        view.setTextColor(ContextCompat.getColor(view.context, R.color.registration_highlight))
    }

    /** Lets into [editText] only letters, digits, spaces and the marks names use (- . '). */
    fun setupInput(editText: EditText) {
        // Appended to the existing filters, so limits such as a maximum length still apply.
        editText.filters = editText.filters + InputFilter { source, start, end, _, _, _ ->
            val kept = (start until end).map { source[it] }.filter { it.isLetterOrDigit() || it in " -.'" }
            // Returning null accepts the input unchanged; otherwise only the allowed characters go
            // in, e.g. typing "ab!c" gives 3 of 4 kept and inserts "abc".
            if (kept.size == end - start) null else kept.joinToString("")
        }
    }
}

/** Marks a required field's label with a red asterisk after its text. */
fun TextView.markRequiredAsterisk() {
    // The leading space separates the asterisk from the label text.
    val star = SpannableStringBuilder(" *")
    star.setSpan(
        ForegroundColorSpan(ContextCompat.getColor(context, R.color.registration_required_mark)),
        0, star.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
    )
    // Appended to the current text, so each call adds another asterisk.
    text = SpannableStringBuilder(text).append(star)
}
