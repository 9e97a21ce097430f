package chart

/** One part of a bar chart: its share [value] of the whole, drawn in [color]. */
data class ChartSegment(val value: Double, val color: Int)
