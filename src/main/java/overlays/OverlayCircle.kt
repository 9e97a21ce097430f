package overlays

import androidx.annotation.ColorInt
import ru.mibetec.base.model.location.GeoPoint

/** A circle the available orders' map draws over a picked order: [radius] metres around [center]. */
class OverlayCircle(val center: GeoPoint, val radius: Double, @ColorInt val color: Int)
