/*
 * Normalizes, validates and pretty-prints phone numbers for one country chosen at construction,
 * and attachTo wires the same steps into an EditText. Every path starts from normalize, so format
 * and the text watcher agree on which digits form the number and whether the country code is
 * already present.
 */
package ru.mibetec.base.formatter.phone.local

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * Phone numbers of the courier's country ([countryIso], e.g. "TR"): [normalize] keeps the digits
 * with the country code in front ("905321234567"), [isValid] checks the length, [format] writes
 * the number in the country's pattern ("+90 (532) 123-45-67").
 */
class PhoneFormatUtils(countryIso: String) {

    /** A country's calling code, national number length and display pattern (# = a digit). */
    private class Rule(val code: String, val nationalLength: Int, val pattern: String)

    /**
     * The ISO code is upper-cased first; a country without a rule gets the TR rule.
     */
    private val rule: Rule = RULES[countryIso.uppercase()] ?: RULES.getValue("TR")

    /**
     * The digits with the country code, or null when the input holds no digit. Input starting
     * with "+" carries its country code; other input is a national number (a trunk 0 in front is
     * dropped) unless it is a full number with the code.
     */
    fun normalize(input: String?): String? {
        /**
         * Null input gives null, and spaces, brackets, dashes and other non-digits are dropped.
         */
        val text = input?.trim() ?: return null
        val digits = text.filter { it.isDigit() }
        if (digits.isEmpty()) return null
        return when {
            text.startsWith("+") -> digits
            // Turkish examples: "0532 123 45 67" has 11 digits starting with 0, so the 0 becomes
            // 90. "905321234567" already has the code and stays as it is. A partial "532" becomes
            // "90532".
            digits.length == rule.nationalLength + 1 && digits.startsWith("0") -> rule.code + digits.substring(1)
            digits.length == rule.code.length + rule.nationalLength && digits.startsWith(rule.code) -> digits
            else -> rule.code + digits.removePrefix("0")
        }
    }

    fun isValid(normalized: String?): Boolean {
        val digits = normalized?.filter { it.isDigit() } ?: return false
        // For TR this needs 12 digits beginning with 90, so "90532" is not yet valid.
        return digits.startsWith(rule.code) && digits.length == rule.code.length + rule.nationalLength
    }

    /** The number in the country's pattern; digits beyond the pattern are left off, a partial number fills it partly. */
    fun format(phone: String?): String? {
        val digits = normalize(phone) ?: return null
        // A number of another country, such as one typed with +44, is returned with its plus and
        // no grouping.
        if (!digits.startsWith(rule.code)) return "+$digits"
        val national = digits.substring(rule.code.length)
        val out = StringBuilder("+").append(rule.code).append(' ')
        var i = 0
        // The pattern is filled until the digits run out. A national part of "532" gives "+90
        // (532) ", and trimEnd drops the space; with no national digits the result is "+90".
        for (c in rule.pattern) {
            if (i >= national.length) break
            if (c == '#') out.append(national[i++]) else out.append(c)
        }
        return out.toString().trimEnd()
    }

    fun formatPhone(phone: String?): String? = format(phone)

    private companion object {
        val RULES = mapOf(
            "TR" to Rule("90", 10, "(###) ###-##-##"),
            "RU" to Rule("7", 10, "(###) ###-##-##"),
            "KZ" to Rule("7", 10, "(###) ###-##-##"),
            "IN" to Rule("91", 10, "#####-#####"),
            "ID" to Rule("62", 11, "###-####-####"),
            "BR" to Rule("55", 11, "(##) #####-####"),
            "MX" to Rule("52", 10, "## #### ####")
        )
    }
}

/** Told each time the phone field changes. */
interface PhoneFormatListener {
    fun onPhoneChanged(isValid: Boolean, normalized: String, formatted: String)
}

/**
 * Formats [editText] as the courier types and reports each change to [listener]. The cursor goes
 * to the end after a reformat.
 */
fun PhoneFormatUtils.attachTo(editText: EditText, listener: PhoneFormatListener) {
    editText.addTextChangedListener(object : TextWatcher {
        // Guards against re-entry, since replacing the text below fires afterTextChanged again.
        private var editing = false

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

        override fun afterTextChanged(s: Editable) {
            if (editing) return
            val normalized = normalize(s.toString()) ?: ""
            // The plus makes normalize keep the digits as they are instead of adding the code a
            // second time; an empty field gives "" on both sides and is left unchanged.
            val formatted = format("+$normalized") ?: ""
            if (formatted != s.toString()) {
                editing = true
                s.replace(0, s.length, formatted)
                editText.setSelection(editText.text.length)
                editing = false
            }
            // Runs once per edit, after any reformat, because the re-entrant call returns early.
            listener.onPhoneChanged(isValid(normalized), normalized, formatted)
        }
    })
}
