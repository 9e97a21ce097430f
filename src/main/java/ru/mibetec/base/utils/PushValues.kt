/*
 * Reads push payload values leniently; for asLong a Number is truncated by toLong (4.7 gives 4),
 * while text must be a whole number once trimmed.
 */
package ru.mibetec.base.utils

/**
 * Lenient reading of push payload values, which come as strings ("true", "1", "42") or, from a
 * parsed JSON payload, as booleans and numbers. An absent value reads as false / null.
 */
fun Any?.asBoolean(): Boolean = this != null && JsonValues.asBoolean(this)

/** The value as a Long; null when absent or not a whole number. */
fun Any?.asLong(): Long? = when (this) {
    null -> null
    is Number -> toLong()
    else -> toString().trim().toLongOrNull()
}
