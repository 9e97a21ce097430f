/*
 * Holds the design system's colour set and derives two things from it: Material's Colors and a
 * default CompositionLocal. designColors fills the brand slots from a Palette's ARGB longs and
 * picks the neutrals by isLight; the divider, for instance, is black or white at alpha 0x1F, about
 * 12%. DesignColors.material maps the same values onto Material's light or dark scheme so Material
 * components match, and LocalDesignColors supplies a light set in the default palette wherever no
 * theme provides one.
 */
package com.borzodelivery.base.ui.compose.theme

import androidx.compose.material.Colors
import androidx.compose.material.darkColors
import androidx.compose.material.lightColors
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

/** The colours of the design system: brand colours from a [Palette], the rest fixed per light or dark. */
class DesignColors(
    val isLight: Boolean,
    val primary: Color,
    val accent: Color,
    val surface: Color,
    val onSurface: Color,
    val divider: Color,
    val mainBackPrimary: Color,
    val mainTextPrimary: Color,
    val mainTextSecondary: Color,
    val onWarning: Color,
) {
    /** The same colours for the Material components drawn inside the design theme. */
    val material: Colors
        get() = if (isLight) {
            // Material slots not passed here, such as error and onPrimary, keep lightColors' own
            // defaults; accent fills both primaryVariant and secondary.
            lightColors(
                primary = primary,
                primaryVariant = accent,
                secondary = accent,
                background = mainBackPrimary,
                surface = surface,
                onSurface = onSurface,
                onBackground = mainTextPrimary,
            )
        } else {
            // The getter builds a new Colors object on every read, and DesignTheme.invoke reads it
            // each time it recomposes.
            darkColors(
                primary = primary,
                primaryVariant = accent,
                secondary = accent,
                background = mainBackPrimary,
                surface = surface,
                onSurface = onSurface,
                onBackground = mainTextPrimary,
            )
        }
}

/** The design colours for light or dark mode in the brand colours of [palette]. */
fun designColors(isLight: Boolean, palette: Palette): DesignColors = DesignColors(
    isLight = isLight,
    primary = Color(palette.primary),
    accent = Color(palette.primaryVariant),
    surface = if (isLight) Color(0xFFFFFFFF) else Color(0xFF1E1E1E),
    onSurface = if (isLight) Color(0xFF1A1A1A) else Color(0xFFF2F2F2),
    divider = if (isLight) Color(0x1F000000) else Color(0x1FFFFFFF),
    mainBackPrimary = if (isLight) Color(0xFFFFFFFF) else Color(0xFF121212),
    mainTextPrimary = if (isLight) Color(0xFF1A1A1A) else Color(0xFFF2F2F2),
    mainTextSecondary = if (isLight) Color(0xFF757575) else Color(0xFFB3B3B3),
    onWarning = Color(0xFFF5A623),
)

/** The design colours in force; [DesignTheme.invoke] provides them, a screen may provide its own. */
val LocalDesignColors = staticCompositionLocalOf { designColors(true, Palette.defaultPalette) }
