/*
 * Small generic helpers: an observable delegate that reports only real changes, a fold seeded with
 * an empty list, an indexOf that gives null when nothing is found, a prepend that skips null, and
 * a throwing helper for required parsed fields.
 */
package ru.mibetec.base.utils

import kotlin.properties.Delegates
import kotlin.properties.ObservableProperty
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

fun <T> Delegates.observableWithCallback(initialValue: T, callback: (old: T, new: T) -> Unit): ReadWriteProperty<Any?, T> =
    object : ObservableProperty<T>(initialValue) {
        override fun afterChange(property: KProperty<*>, oldValue: T, newValue: T) {
            // Compared with equals, so assigning an equal value fires no callback.
            if (oldValue != newValue) {
                callback(oldValue, newValue)
            }
        }
    }

fun <T, R> List<T>.foldToList(operation: (acc: List<R>, T) -> List<R>): List<R> {
    return fold(emptyList(), operation)
}

fun <T> List<T>.indexOfOrNull(item: T): Int? {
    return indexOf(item).takeIf { it >= 0 }
}

fun <T> T?.prependTo(tail: List<T>): List<T> {
    return ArrayList<T>(tail.size + 1).apply {
        // A null receiver is skipped, so null.prependTo(listOf(1)) gives [1].
        this@prependTo?.let { add(it) }
        addAll(tail)
    }
}

fun missingField(field: String): Nothing {
    error("field '$field' is required for parsing")
}
