/*
 * Formats Joda durations as timer text.
 */
package com.zenberel.delivery.ui.order_bottom_button.view

import org.joda.time.Duration

/** The duration as a timer shows it: "4:05", "1:02:03", with a minus sign once it is negative. */
internal fun Duration.formatDuration(): String {
    // Works on the absolute value, so minutes and seconds never print negative, and the sign is
    // added once in front.
    val seconds = Math.abs(standardSeconds)
    val sign = if (standardSeconds < 0) "-" else ""
    val hours = seconds / 3600
    val minutes = seconds % 3600 / 60
    val rest = seconds % 60
    // For example, -245 seconds gives "-4:05", and 3723 seconds gives "1:02:03".
    return if (hours > 0) "%s%d:%02d:%02d".format(sign, hours, minutes, rest) else "%s%d:%02d".format(sign, minutes, rest)
}
