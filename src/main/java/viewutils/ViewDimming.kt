/*
 * A null receiver does nothing; otherwise alpha becomes 0.5 or 1.
 */
package viewutils

import android.view.View

/** Greys the view out (half transparent) or shows it fully. */
fun View?.setDimmed(dimmed: Boolean) {
    this?.alpha = if (dimmed) 0.5f else 1f
}
