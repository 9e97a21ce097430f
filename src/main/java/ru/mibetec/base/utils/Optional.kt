/*
 * Wraps a possibly null value, since RxJava streams cannot carry null.
 */
package ru.mibetec.base.utils

/** A value that may be absent, for streams that cannot carry null. */
data class Optional<out T : Any>(val value: T?) {
    fun orNull(): T? = value

    fun get(): T? = value
}

fun <T : Any> T?.toOptional(): Optional<T> = Optional(this)
