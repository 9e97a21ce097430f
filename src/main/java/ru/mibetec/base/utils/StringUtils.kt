/*
 * String helpers for title-casing the first character, a null-safe blank check and lowercasing
 * with a fixed locale.
 */
package ru.mibetec.base.utils

import java.util.Locale

fun String.capitalizeFirst(): String {
    return if (isNotEmpty()) {
        val h = this[0]
        // Uses the device locale; a first character that is not lowercase, and all later
        // characters, stay unchanged.
        val ch = if (h.isLowerCase()) h.titlecase(Locale.getDefault()) else h.toString()
        ch + this.substring(1)
    } else {
        this
    }
}

fun CharSequence?.isNotNullOrBlank(): Boolean {
    return this != null && !isBlank()
}

fun String.toLowerCaseUs(): String {
    return lowercase(Locale.US)
}
