/*
 * Gives composables the design values in force and installs them. DesignTheme.invoke builds
 * DesignColors from ThemeHolder.palette, provides them through LocalDesignColors and wraps the
 * content in a MaterialTheme with the matching Material colours and designShapes, so colors,
 * typography and shapes agree inside it. Outside invoke, colors and typography fall back to
 * LocalDesignColors' default, and shapes to MaterialTheme's own.
 */
package com.borzodelivery.base.ui.compose.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Shapes
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import theme.ThemeHolder

/**
 * The app's Compose design system: `DesignTheme { … }` draws its content in the design colours of
 * the app's palette ([ThemeHolder.palette]); inside it [colors], [typography] and [shapes] give
 * the values in force.
 */
object DesignTheme {
    val colors: DesignColors
        @Composable
        @ReadOnlyComposable
        get() = LocalDesignColors.current

    /**
     * Each read constructs a new DesignTypography and all of its TextStyles from the colours
     * currently provided.
     */
    val typography: DesignTypography
        @Composable
        @ReadOnlyComposable
        get() = DesignTypography(LocalDesignColors.current)

    /**
     * Inside DesignTheme.invoke this is designShapes, because invoke hands them to MaterialTheme.
     */
    val shapes: Shapes
        @Composable
        @ReadOnlyComposable
        get() = MaterialTheme.shapes

    internal val designShapes = Shapes(
        small = RoundedCornerShape(4.dp),
        medium = RoundedCornerShape(8.dp),
        large = RoundedCornerShape(16.dp),
    )
}

/** Draws [content] in the design theme: design colours of the app's palette and the design shapes. */
@Composable
operator fun DesignTheme.invoke(content: @Composable () -> Unit) {
    val palette = ThemeHolder.palette
    // isLight is always passed as true here, so the theme draws the light set; the colours are
    // remembered per palette and rebuilt only when the palette changes.
    val colors = remember(palette) { designColors(true, palette) }
    CompositionLocalProvider(LocalDesignColors provides colors) {
        MaterialTheme(colors = colors.material, shapes = designShapes, content = content)
    }
}
