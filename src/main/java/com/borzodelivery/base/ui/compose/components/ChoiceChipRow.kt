/*
 * Composable row of outlined text chips spaced 8 dp apart. Each chip is a rounded Surface whose
 * tap passes its own text to the callback.
 */
package com.borzodelivery.base.ui.compose.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.borzodelivery.base.ui.compose.theme.DesignTheme

/**
 * A row of chips, one per text of [chipList]. A tap on a chip hands its text to [onChipClicked]
 * while [enabled].
 */
@Composable
fun DesignTheme.ChoiceChipRow(
    enabled: Boolean,
    onChipClicked: (String) -> Unit,
    modifier: Modifier = Modifier,
    chipList: List<String>,
) {
    // Every chip uses the primary colour for its border and text on a surface fill.
    val colors = DesignTheme.colors
    Row(modifier = modifier, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // One chip per list entry, in list order; duplicate texts give chips that report the same
        // string.
        chipList.forEach { chip ->
            Surface(
                modifier = Modifier.clickable(enabled = enabled) { onChipClicked(chip) },
                shape = RoundedCornerShape(16.dp),
                border = BorderStroke(1.dp, colors.primary),
                color = colors.surface,
            ) {
                // With enabled false a tap is ignored, but the border, fill and text colour stay
                // the same.
                Text(
                    modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
                    text = chip,
                    style = DesignTheme.typography.p2.medium.copy(color = colors.primary),
                )
            }
        }
    }
}
