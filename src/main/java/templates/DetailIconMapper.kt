/*
 * Maps a fixed set of backend icon names to drawables by exact, case-sensitive lookup.
 */
package templates

import androidx.annotation.DrawableRes
import com.zenberel.delivery.R

/** The drawable of an icon the backend names in a breakdown row; null for a name it doesn't know. */
object DetailIconMapper {

    private val icons = mapOf(
        "money" to R.drawable.wallet_icon,
        "order" to R.drawable.orders_icon_unselected,
        "points" to R.drawable.star_filled,
        "timeslot" to R.drawable.time_icon,
    )

    /**
     * For example, "points" gives star_filled, while "Points" gives null.
     */
    @DrawableRes
    fun resId(name: String): Int? = icons[name]
}
