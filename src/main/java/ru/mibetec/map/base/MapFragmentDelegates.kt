/*
 * Lazy delegates that look up the map fragment in a child container, or add a new
 * OsmMapWrapperFragment there with commitNow so it is attached when the lazy returns; another kind
 * of fragment in the container is replaced.
 */
package ru.mibetec.map.base

import androidx.fragment.app.Fragment
import ru.mibetec.map.osm.OsmMapWrapperFragment

/**
 * The map of this fragment's view in the container [containerId]: found among the child
 * fragments, or put there on first use (which must come once the view exists).
 */
fun Fragment.mapFragmentById(containerId: Int): Lazy<BaseMapWrapperFragment> = lazy {
    childFragmentManager.findFragmentById(containerId) as? BaseMapWrapperFragment
        ?: OsmMapWrapperFragment().also { map ->
            childFragmentManager.beginTransaction().replace(containerId, map).commitNow()
        }
}

fun Fragment.baseMapWrapperFragment(containerId: Int): Lazy<BaseMapWrapperFragment> = mapFragmentById(containerId)
