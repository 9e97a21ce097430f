/*
 * Draws a design-system icon: the drawable is loaded from its resource id, painted at a fixed 24
 * dp and tinted with a theme colour chosen through IconTint. Because IconTint stores a lambda over
 * DesignColors rather than a fixed colour, the same tint follows whichever colours DesignTheme has
 * in force at composition.
 */
package com.borzodelivery.base.ui.compose.components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import com.borzodelivery.base.ui.compose.theme.DesignColors
import com.borzodelivery.base.ui.compose.theme.DesignTheme
import com.google.accompanist.drawablepainter.rememberDrawablePainter

/** The tints an [Icon] is drawn in, each a colour of the design system. */
enum class IconTint(internal val color: (DesignColors) -> Color) {
    ON_WARNING({ it.onWarning }),
    PRIMARY({ it.primary }),
}

/** The drawable [icon] at 24 dp, tinted with [tint]. */
@Composable
fun DesignTheme.Icon(
    @DrawableRes icon: Int,
    tint: IconTint,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    // Keyed on icon alone, so recomposition reuses the loaded Drawable and only a different
    // resource id loads it again; the painter below is remembered for that Drawable.
    val drawable = remember(icon) { ContextCompat.getDrawable(context, icon) }
    // contentDescription is null, so accessibility services treat the icon as decorative; a size
    // already in the caller's modifier comes earlier in the chain and, since size respects
    // incoming constraints, takes precedence over 24 dp.
    androidx.compose.material.Icon(
        painter = rememberDrawablePainter(drawable),
        contentDescription = null,
        modifier = modifier.size(24.dp),
        tint = tint.color(DesignTheme.colors),
    )
}
