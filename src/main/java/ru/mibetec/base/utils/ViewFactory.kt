/*
 * Base for factories that build a new view of type V from a Context on each call.
 */
package ru.mibetec.base.utils

import android.content.Context
import android.view.View

/** Makes a new view of type [V] on each call. */
abstract class ViewFactory<V : View> {
    abstract fun createView(context: Context): V
}
