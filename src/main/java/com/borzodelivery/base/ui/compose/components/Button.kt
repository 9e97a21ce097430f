/*
 * Design-system button composable drawn with Material's Button. It takes its height from
 * ButtonStyle and its colours and shape from DesignTheme.
 */
package com.borzodelivery.base.ui.compose.components

import androidx.compose.foundation.layout.height
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.borzodelivery.base.ui.compose.theme.DesignTheme

/** How a design [Button] looks: its height and whether it is filled with the primary colour. */
class ButtonStyle private constructor(val height: Dp, val filled: Boolean) {
    /**
     * The private constructor leaves the companion's styles as the only ones.
     */
    companion object {
        /** The main action of a screen: medium height, primary colour. */
        val MediumPrimary = ButtonStyle(height = 48.dp, filled = true)
    }
}

/** The design system's button: [text] on a full-width Material button in [style]. */
@Composable
fun DesignTheme.Button(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    style: ButtonStyle = ButtonStyle.MediumPrimary,
    enabled: Boolean = true,
) {
    val colors = DesignTheme.colors
    androidx.compose.material.Button(
        onClick = onClick,
        modifier = modifier.height(style.height),
        enabled = enabled,
        shape = DesignTheme.shapes.medium,
        colors = if (style.filled) {
            // Filled means a primary background with surface-coloured text; otherwise the two
            // colours swap.
            ButtonDefaults.buttonColors(backgroundColor = colors.primary, contentColor = colors.surface)
        } else {
            ButtonDefaults.buttonColors(backgroundColor = colors.surface, contentColor = colors.primary)
        },
    ) {
        // The label is centred at 16 sp in medium weight, whatever the style.
        Text(text = text, textAlign = TextAlign.Center, fontSize = 16.sp, fontWeight = FontWeight.Medium)
    }
}
