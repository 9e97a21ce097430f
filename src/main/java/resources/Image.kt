/*
 * Holds drawable ids for the Compose design-system icons.
 */
package resources

import androidx.annotation.DrawableRes
import com.zenberel.delivery.R

/** Drawables the Compose screens draw as design-system icons, by name. */
object Image {
    /**
     * info points to ic_info_circle.
     */
    @DrawableRes
    val info: Int = R.drawable.ic_info_circle
}
