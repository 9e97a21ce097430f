package legend

import androidx.annotation.ColorInt

/**
 * The legend of a map layer: a [header] (an icon resource and an HTML title), the [colors] of its
 * scale from low to high, and [subtitles] naming the two ends of the scale.
 */
data class MapLegend(
    val header: Pair<Int, String?>?,
    @ColorInt val colors: List<Int>,
    val subtitles: Pair<String?, String?>?,
)
