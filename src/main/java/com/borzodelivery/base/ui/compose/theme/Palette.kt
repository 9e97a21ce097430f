/*
 * Lists the brand palettes as ARGB longs, which designColors turns into Compose colours, together
 * with a default and a lookup by name that ignores case.
 */
package com.borzodelivery.base.ui.compose.theme

/** The brand palettes: the primary colour and its dark variant, as ARGB. */
enum class Palette(val primary: Long, val primaryVariant: Long) {
    GREEN(0xFF2DBE64, 0xFF1E8F49);

    /**
     * A null name matches no entry, so fromName(null) also returns the default.
     */
    companion object {
        /** The palette screens are drawn in when nothing else is chosen. */
        val defaultPalette: Palette get() = GREEN

        /** The palette of that name (case ignored); GREEN for a name it does not know. */
        fun fromName(name: String?): Palette =
            values().firstOrNull { it.name.equals(name, ignoreCase = true) } ?: defaultPalette
    }
}
