/*
 * Builds a deep-link Uri that opens a courier's route in one navigator app. Each class hands its
 * base class an id, a title, an icon, a description string and a package name, then overrides
 * routeUri; only GoogleMapsNavigator also overrides routeAllUri, for a route with several stops.
 * Google Maps and Waze get each point as place(region), while Yandex gets raw latitude and
 * longitude. Waze is sent the target alone.
 */
package navigators

import android.net.Uri
import com.zenberel.delivery.R
import ru.mibetec.model.navigator.local.DirectionPoint
import ru.mibetec.model.region.local.Region

/** Google Maps: directions, with the points between the first and the last as waypoints. */
class GoogleMapsNavigator : FullRouteNavigator(
    "google_maps", "Google Maps", R.drawable.navigator_google_maps, R.string.navigatorGoogleMapsDescription,
    "com.google.android.apps.maps",
) {
    /**
     * Without from, the list is just [to] and withOrigin is false, so there is no origin and no
     * waypoint. With from, the list is [from, to] and nothing is left between them.
     */
    override fun routeUri(from: DirectionPoint?, to: DirectionPoint, region: Region): Uri =
        directions(listOfNotNull(from, to), region, from != null)

    override fun routeAllUri(points: List<DirectionPoint>, region: Region): Uri = directions(points, region, true)

    /**
     * points must not be empty, because last() throws NoSuchElementException on an empty list. For
     * example, [a, b, c, d] with an origin gives origin a, destination d and waypoints "b|c".
     */
    private fun directions(points: List<DirectionPoint>, region: Region, withOrigin: Boolean): Uri {
        val builder = Uri.parse("https://www.google.com/maps/dir/").buildUpon()
            .appendQueryParameter("api", "1")
            .appendQueryParameter("destination", points.last().place(region))
            .appendQueryParameter("travelmode", "driving")
        if (withOrigin) builder.appendQueryParameter("origin", points.first().place(region))
        // Without an origin, the first point becomes a waypoint and is not dropped. For example,
        // [a, b] gives waypoint "a" and destination b.
        val between = if (withOrigin) points.drop(1).dropLast(1) else points.dropLast(1)
        // The waypoints parameter is added only when at least one point lies between the ends.
        if (between.isNotEmpty()) builder.appendQueryParameter("waypoints", between.joinToString("|") { it.place(region) })
        return builder.build()
    }
}

/** Yandex Navigator: a route built on its map. */
class YandexNavigator : Navigator(
    "yandex_navi", "Yandex Navigator", R.drawable.navigator_yandex, R.string.navigatorYandexDescription, "ru.yandex.yandexnavi",
) {
    override fun routeUri(from: DirectionPoint?, to: DirectionPoint, region: Region): Uri {
        val builder = Uri.parse("yandexnavi://build_route_on_map").buildUpon()
            .appendQueryParameter("lat_to", to.lat.toString())
            .appendQueryParameter("lon_to", to.lon.toString())
        // The start pair is appended only when from is set; otherwise the link carries only the
        // target.
        from?.let { builder.appendQueryParameter("lat_from", it.lat.toString()).appendQueryParameter("lon_from", it.lon.toString()) }
        return builder.build()
    }
}

/** Waze: navigation to one point, from where the courier is. */
class WazeNavigator : Navigator(
    "waze", "Waze", R.drawable.navigator_waze, R.string.navigatorWazeDescription, "com.waze",
) {
    /**
     * Only the target goes into the link, as ll. Neither from nor any other point is sent.
     */
    override fun routeUri(from: DirectionPoint?, to: DirectionPoint, region: Region): Uri =
        Uri.parse("https://waze.com/ul").buildUpon()
            .appendQueryParameter("ll", to.place(region))
            .appendQueryParameter("navigate", "yes")
            .build()
}
