package numbers

/** A rating with two decimals, e.g. 4.87, in the device's number format. */
fun formatRating(rating: Number): String = "%.2f".format(rating.toDouble())
