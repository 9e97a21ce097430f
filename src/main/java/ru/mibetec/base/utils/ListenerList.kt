/*
 * Calls registered lambdas in insertion order with one shared argument; removal drops the first
 * equal lambda, normally the instance that was added.
 */
package ru.mibetec.base.utils

class ListenerList {
    private val listeners = mutableListOf<(Any?) -> Unit>()

    fun addListener(listener: (Any?) -> Unit) {
        listeners.add(listener)
    }

    fun removeListener(listener: (Any?) -> Unit) {
        listeners.remove(listener)
    }

    fun notifyListeners(extra: Any?) {
        listeners.forEach {
            it.invoke(extra)
        }
    }
}
