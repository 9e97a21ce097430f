/*
 * Builds a padded TextView for the message in the tooltip colours and shows it through
 * PopUpViewTooltip, centred on the target with an arrow. Tapping hides it, and so does the timer
 * when the duration is positive.
 */
package ru.mibetec.base.utils

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.zenberel.delivery.R
import org.joda.time.Duration

fun Fragment.showTooltip(
    message: String,
    target: View,
    duration: Duration = Duration.standardSeconds(45),
    position: PopUpViewTooltip.Position = PopUpViewTooltip.Position.BOTTOM,
): PopUpViewTooltip.TooltipView {
    // The padding is 8dp on the sides and 6dp at the top and bottom. At density 2.0 that is 16px
    // and 12px.
    val textView = TextView(requireContext()).apply {
        text = message
        setTextColor(color(R.color.tooltip_text))
        setHorizontalPadding(dpToPxInt(8))
        setVerticalPadding(dpToPxInt(6))
    }

    return PopUpViewTooltip.on(target)
        .backgroundColor(color(R.color.tooltip_background))
        .customView(textView)
        .corner(dpToPxInt(6))
        .position(position)
        .arrowHeight(dpToPxInt(6))
        .arrowWidth(dpToPxInt(6))
        .autoHide(duration.isLongerThan(Duration.ZERO), duration.millis)
        .clickToHide(true)
        .show()
}
