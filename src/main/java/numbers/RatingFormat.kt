package numbers

import java.util.Locale

/** A rating with two decimals, e.g. 4.87. */
fun formatRating(rating: Number): String = String.format(Locale.US, "%.2f", rating.toDouble())
