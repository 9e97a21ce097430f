/*
 * Builds every text style of the design system from one rule: a size in sp, a weight, and the
 * primary or secondary text colour of the DesignColors passed in. The holder classes only group
 * the styles by role. DesignTheme.typography builds a fresh instance from the colours in force, so
 * the text colours follow the theme.
 */
package com.borzodelivery.base.ui.compose.theme

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/** The text styles of the design system, coloured with the [DesignColors] in force. */
class DesignTypography(colors: DesignColors) {
    class Heading(val h2: TextStyle)
    class Headline(val large: TextStyle)
    class Weights(val regular: TextStyle, val medium: TextStyle)
    class Caption(val primary: TextStyle, val secondary: TextStyle)

    /**
     * Line height is size + size / 3 + 2 with integer division: 24 gives 34 sp, 22 gives 31 sp, 16
     * gives 23 sp, 14 gives 20 sp and 12 gives 18 sp.
     */
    private fun style(size: Int, weight: FontWeight, colors: DesignColors, secondary: Boolean = false) = TextStyle(
        fontSize = size.sp,
        lineHeight = (size + size / 3 + 2).sp,
        fontWeight = weight,
        color = if (secondary) colors.mainTextSecondary else colors.mainTextPrimary,
    )

    val heading = Heading(h2 = style(24, FontWeight.Bold, colors))
    val headline = Headline(large = style(22, FontWeight.Bold, colors))
    val subtitle = Weights(regular = style(16, FontWeight.Normal, colors), medium = style(16, FontWeight.Medium, colors))
    val body = Weights(regular = style(16, FontWeight.Normal, colors), medium = style(16, FontWeight.Medium, colors))
    val p2 = Weights(regular = style(14, FontWeight.Normal, colors), medium = style(14, FontWeight.Medium, colors))
    val p3 = Weights(regular = style(12, FontWeight.Normal, colors), medium = style(12, FontWeight.Medium, colors))
    val caption = Caption(
        primary = style(12, FontWeight.Medium, colors),
        secondary = style(12, FontWeight.Normal, colors, secondary = true),
    )
}
