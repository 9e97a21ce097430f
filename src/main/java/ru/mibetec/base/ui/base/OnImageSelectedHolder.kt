/*
 * Stores an image-selection value per holder instance in a shared weak map, since an interface
 * can't have a field.
 */
package ru.mibetec.base.ui.base

import java.util.WeakHashMap

/**
 * A screen that keeps a callback for the picture it picks; a callback can't go into the
 * arguments, so it is kept here for as long as the screen lives.
 */
interface OnImageSelectedHolder<T> {
    /**
     * If no value was ever set, the map gives null, which is passed on unchecked as T.
     */
    @Suppress("UNCHECKED_CAST")
    fun getOnImageSelectedValue(): T = OnImageSelectedValues.values[this] as T

    fun setOnImageSelectedValue(value: T) {
        OnImageSelectedValues.values[this] = value
    }
}

internal object OnImageSelectedValues {
    val values = WeakHashMap<Any, Any?>()
}
