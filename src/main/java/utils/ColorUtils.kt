/*
 * Picks a readable text colour to draw over a background colour.
 */
package utils

import android.graphics.Color

/** Colour helpers for text drawn over a colour. */
object ColorUtils {
    /** Black over a light [background], white over a dark one (by its relative luminance). */
    @JvmStatic
    fun getContrastTextColor(background: Int): Int {
        // The weights sum to 1 and alpha is ignored. Red gives 0.299, so white text; yellow gives
        // 0.886, so black.
        val luminance = (0.299 * Color.red(background) + 0.587 * Color.green(background) + 0.114 * Color.blue(background)) / 255
        return if (luminance > 0.5) Color.BLACK else Color.WHITE
    }
}
