/*
 * Lets any screen carry a result callback without a field. Callbacks live in a shared weak map
 * keyed by the holder, and close drops the callback before leaving.
 */
package ru.mibetec.base.ui.base

import androidx.fragment.app.Fragment
import java.util.WeakHashMap

/**
 * A screen that hands its result to [callback] and then closes. The callback is held for the
 * instance while it lives (not saved with its state).
 */
interface CallbackHolder<T> {
    @Suppress("UNCHECKED_CAST")
    var callback: T?
        get() = synchronized(callbacks) { callbacks[this] as T? }
        set(value) {
            // Access is synchronized because WeakHashMap is not thread-safe; setting null removes
            // the entry.
            synchronized(callbacks) { if (value == null) callbacks.remove(this) else callbacks[this] = value }
        }

    /** Drops the callback and leaves the screen (a fragment leaves its manager's back stack). */
    fun close() {
        callback = null
        (this as? Fragment)?.parentFragmentManager?.popBackStack()
    }
}

/** The callbacks of the live [CallbackHolder]s. */
private val callbacks = WeakHashMap<CallbackHolder<*>, Any>()
