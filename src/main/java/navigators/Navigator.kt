/*
 * Each navigator only builds URIs; the base class turns them into a view intent pinned to the
 * app's package and starts it from the given activity. route passes no start point, routeFrom
 * passes both, and FullRouteNavigator adds a URI for a whole list of points.
 */
package navigators

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import ru.mibetec.model.navigator.local.DirectionPoint
import ru.mibetec.model.region.local.Region

/**
 * A navigation app that shows the courier the way: another program on the device, started with
 * an intent for its package. A point without coordinates is looked up by its address in [Region].
 */
abstract class Navigator(
    val id: String,
    val name: String,
    @DrawableRes val iconRes: Int,
    @StringRes val descriptionResId: Int,
    private val packageName: String,
) {
    /** The way to [point]. */
    fun route(activity: Activity, point: DirectionPoint, region: Region) = start(activity, routeUri(null, point, region))

    /** The way from [from] to [to]. */
    fun routeFrom(activity: Activity, from: DirectionPoint, to: DirectionPoint, region: Region) =
        start(activity, routeUri(from, to, region))

    /**
     * from is null when called through route. Subclasses may format points with place, e.g. a
     * point at 0.0,0.0 with address "A" in region "R" gives "A, R", and with no address just "R".
     */
    protected abstract fun routeUri(from: DirectionPoint?, to: DirectionPoint, region: Region): Uri

    protected fun start(activity: Activity, uri: Uri) {
        // setPackage makes only that app handle the view; if it is not installed, startActivity
        // throws ActivityNotFoundException.
        activity.startActivity(Intent(Intent.ACTION_VIEW, uri).setPackage(packageName))
    }

    /** "lat,lon", or the address and the region's name when the point has no coordinates. */
    protected fun DirectionPoint.place(region: Region): String =
        if (lat == 0.0 && lon == 0.0) listOfNotNull(address, region.name).joinToString(", ") else latLonString
}

/** A navigator that also shows a whole route through several points. */
abstract class FullRouteNavigator(
    id: String,
    name: String,
    @DrawableRes iconRes: Int,
    @StringRes descriptionResId: Int,
    packageName: String,
) : Navigator(id, name, iconRes, descriptionResId, packageName) {

    /** The route through [points], in their order. */
    fun routeAll(activity: Activity, points: List<DirectionPoint>, region: Region) = start(activity, routeAllUri(points, region))

    protected abstract fun routeAllUri(points: List<DirectionPoint>, region: Region): Uri
}
