/*
 * Draws a bar chart of earnings from a GraphData: a caption with the maximum value, a dashed rule
 * under it, then one clickable column per point, all of equal width. Each column scales its bar
 * against graph.maxValue, fills with the primary colour when isSelected is true, and shows two
 * one-line labels under the bar. A click passes the column's primaryLabel date to onColumnClicked.
 * The graph keeps no state of its own, so the highlight only moves when new GraphData arrives.
 */
package ru.mibetec.ui.courier.statistics

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.borzodelivery.base.ui.compose.theme.invoke

import com.borzodelivery.base.ui.compose.theme.DesignTheme

import java.math.BigDecimal

import ru.mibetec.base.utils.isNull

import org.joda.time.LocalDate
import ru.mibetec.ui.courier.statistics.CourierStatisticsState.PeriodEarnings.Loaded.GraphData

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun CourierStatisticsGraph(graph: GraphData, onColumnClicked: (key: LocalDate) -> Unit) {
    Column(modifier = Modifier.fillMaxWidth().height(180.dp)) {
        Text(
            text = graph.maxValueLabel,
            style = DesignTheme.typography.body.regular,
            modifier = Modifier.padding(horizontal = 16.dp)
        )
        DashedLine(Modifier.fillMaxWidth().height(1.dp))
        Row(
            modifier = Modifier.fillMaxSize().padding(horizontal = 8.dp)
        ) {
            // The index is ignored. weight(1f) on every Surface splits the row's width equally, so
            // five points each get a fifth.
            graph.points.forEachIndexed { _, column ->
                Surface(
                    modifier = Modifier.fillMaxHeight().weight(1f),
                    onClick = { onColumnClicked(column.primaryLabel) },
                    shape = DesignTheme.shapes.small,
                    color = if (column.isSelected)
                        DesignTheme.colors.primary
                    else
                        Color.Unspecified
                ) {
                    Column(
                        modifier = Modifier.fillMaxSize(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // weight(1f) gives the bar whatever height is left after the two caption
                        // rows have been measured.
                        ColumnGraphics(
                            modifier = Modifier.padding(horizontal = 8.dp).fillMaxWidth().weight(1f),
                            maxAmount = graph.maxValue,
                            amount = column.value
                        )

                        Text(
                            text = column.secondaryLabel,
                            style = DesignTheme.typography.caption.primary,
                            maxLines = 1
                        )
                        Text(
                            text = column.tertiaryLabel,
                            style = DesignTheme.typography.caption.secondary,
                            maxLines = 1
                        )
                    }
                }
            }
        }
    }
}

@Composable
private fun ColumnGraphics(
    modifier: Modifier = Modifier,
    maxAmount: BigDecimal,
    amount: BigDecimal
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Bottom,
    ) {
        // When the amount isNull, a 1dp divider-coloured line is drawn in place of a bar, so the
        // column stays visible but empty.
        if (amount.isNull()) {
            Spacer(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(1.dp)
                    .background(DesignTheme.colors.divider)
            )
        } else {
            // bars never get lower than a tenth of the available height
            val height = (amount.toDouble() / maxAmount.toDouble()).coerceAtLeast(0.1)

            // Arrangement.Bottom on the parent Column anchors the box to the bottom, so the height
            // fraction makes the bar grow upward from the baseline.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight(height.toFloat())
                    .background(
                        color = DesignTheme.colors.accent,
                        shape = DesignTheme.shapes.small
                    )
            )
        }
    }
}

@Composable
private fun DashedLine(
    modifier: Modifier = Modifier
) {
    val color = DesignTheme.colors.divider

    val density = LocalDensity.current
    // The dash length is set in dp and converted to pixels for the current screen density. The
    // same value serves as both dash and gap, giving an on-off pattern of 5dp each.
    val dashPx = density.run { 5.dp.toPx() }
    val pathEffect = PathEffect.dashPathEffect(floatArrayOf(dashPx, dashPx), 0f)

    Canvas(modifier = modifier) {
        // The line is drawn along y=0 across the full canvas width. The caller gives the canvas a
        // height of 1dp.
        drawLine(
            color = color,
            start = Offset(0f, 0f),
            end = Offset(size.width, 0f),
            pathEffect = pathEffect
        )
    }
}

@Preview
@Composable
fun PreviewGraphSmallScreen() {
    // Renders graphPreview inside DesignTheme, so the theme's colours, shapes and typography are
    // available to it.
    DesignTheme(ComposableSingletons.CourierStatisticsGraphKt.graphPreview)
}
