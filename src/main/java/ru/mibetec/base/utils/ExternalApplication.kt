/*
 * Implementations give one app's package name, the key Android uses to find, start or list that
 * app.
 */
package ru.mibetec.base.utils

/** Another app the courier's app starts or sends to the store for. */
interface ExternalApplication {
    fun getPackageName(): String
}
