/*
 * Reports whether the app is in the foreground, so receivers and services can skip user-facing UI
 * while the app is hidden.
 */
package ru.mibetec.base.utils

/**
 * Whether the app is in the foreground now. The application class implements it, so code that
 * holds only a context asks `context.applicationContext as? ForegroundStateProvider`.
 */
interface ForegroundStateProvider {
    fun isForeground(): Boolean
}
