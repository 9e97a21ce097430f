/*
 * Wraps each order in a ClusterItem at its coordinates and runs a fresh
 * NonHierarchicalDistanceBasedAlgorithm on every call. Each resulting cluster is mapped back to
 * the original orders.
 */
package clustering

import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.clustering.ClusterItem
import com.google.maps.android.clustering.algo.NonHierarchicalDistanceBasedAlgorithm
import ru.mibetec.model.shared.order_list.OrderListItem

/**
 * Groups the available orders that stand close together on the map at a zoom (android-maps-utils'
 * distance-based clustering: items within about 100 dp of each other at that zoom share a group).
 */
class OrderClusterer private constructor() {

    /**
     * Only the position feeds the algorithm here, so title and snippet are null.
     */
    private class Item(val item: OrderListItem) : ClusterItem {
        override fun getPosition(): LatLng = LatLng(item.lat, item.lon)
        override fun getTitle(): String? = null
        override fun getSnippet(): String? = null
    }

    /** The groups of [items] at [zoom], each in the items' order; every item is in exactly one. */
    fun cluster(items: List<OrderListItem>, zoom: Float): Collection<List<OrderListItem>> {
        val algorithm = NonHierarchicalDistanceBasedAlgorithm<Item>()
        algorithm.addItems(items.map(::Item))
        // Members are matched back by equals and kept in the order of the input list; the filter
        // walks every item once for each cluster.
        return algorithm.getClusters(zoom).map { cluster ->
            val members = cluster.items.map { it.item }.toSet()
            items.filter { it in members }
        }
    }

    companion object {
        /**
         * The instance holds no state, since each cluster call builds its own algorithm.
         */
        private val INSTANCE = OrderClusterer()

        @JvmStatic
        fun instance(): OrderClusterer = INSTANCE
    }
}
