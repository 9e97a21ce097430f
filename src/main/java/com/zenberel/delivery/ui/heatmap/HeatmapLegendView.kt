/*
 * Renders an optional map legend and hides itself entirely when the legend is null. A set legend
 * shows an optional header icon and HTML title, a row of hexagonal colour swatches, and an
 * optional pair of HTML subtitles joined by a hyphen. Assigning the legend property triggers a
 * full re-render that rebuilds the swatch row from scratch each time. Each swatch is a small view
 * whose hexagon outline is recomputed on size change and filled with its assigned colour.
 */
package com.zenberel.delivery.ui.heatmap

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.annotation.ColorInt
import com.zenberel.delivery.databinding.HeatmapLegendBinding
import legend.MapLegend
import ru.mibetec.base.utils.dpToPxInt
import ru.mibetec.base.utils.setHtmlTextOrHide
import ru.mibetec.base.utils.setVisible

internal class HeatmapLegendView(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs) {

    val binding = HeatmapLegendBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Every assignment re-renders synchronously, even when the value is unchanged.
     */
    var legend: MapLegend? = null
        set(value) {
            field = value
            render()
        }

    private fun render() {
        // The local copy lets the compiler smart-cast the mutable property to non-null.
        val legend = legend
        if (legend == null) {
            binding.root.visibility = View.GONE
            return
        } else {
            binding.root.visibility = View.VISIBLE
        }

        if (legend.header != null) {
            binding.iconView.visibility = View.VISIBLE
            binding.iconView.setImageResource(legend.header!!.first)
        } else {
            binding.iconView.visibility = View.GONE
        }

        binding.titleView.setHtmlTextOrHide(legend.header?.second)

        // The row is cleared first so repeated assignments don't accumulate swatches.
        binding.colorsContainer.removeAllViews()
        legend.colors.forEachIndexed { index, color ->
            val swatch = LegendSwatchView(context)
            swatch.layoutParams = LinearLayout.LayoutParams(dpToPxInt(24), dpToPxInt(20)).apply {
                // Only the gaps between swatches get a 4 dp end margin and the last swatch gets
                // none, so three colours take 3×24 + 2×4 = 80 dp.
                if (index != legend.colors.size - 1) {
                    marginEnd = dpToPxInt(4)
                }
            }
            swatch.setSwatchColor(color)
            binding.colorsContainer.addView(swatch)
        }

        binding.hyphenView.setVisible(legend.subtitles != null)
        binding.firstSubtitleView.setHtmlTextOrHide(legend.subtitles?.first)
        binding.lastSubtitleView.setHtmlTextOrHide(legend.subtitles?.second)
    }

    /**
     * Hexagon swatch view.
     */
    private class LegendSwatchView(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : View(context, attrs, defStyleAttr) {

        private var paint: Paint = Paint()
        private var outline: Path = Path()
        private var color: Int = 0

        init {
            // Ensures onDraw runs for this plain View.
            setWillNotDraw(false)
        }

        fun setSwatchColor(@ColorInt color: Int) {
            this.color = color

            paint = Paint().apply {
                setColor(color)
            }
        }

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)

            canvas.drawPath(outline, paint)
        }

        override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
            super.onSizeChanged(w, h, oldw, oldh)

            val path = Path()

            val x = w.toFloat()
            val y = h.toFloat()
            // Draws a flat-topped hexagon inscribed in the view bounds; for a 24×20 px view the
            // vertices are (6,0), (18,0), (24,10), (18,20), (6,20) and (0,10).
            path.moveTo(x / 4, 0f)
            path.lineTo(3 * x / 4, 0f)
            path.lineTo(x, y / 2)
            path.lineTo(3 * x / 4, y)
            path.lineTo(x / 4, y)
            path.lineTo(0f, y / 2)
            path.close()

            outline = path
        }
    }
}
