/*
 * Guards view work in fragments by calling the block only when the fragment view exists.
 */
package ru.mibetec.base.utils

import androidx.fragment.app.Fragment

/** Runs [block] only while the fragment has its view. */
inline fun Fragment.withView(block: () -> Unit) {
    if (view != null) block()
}
