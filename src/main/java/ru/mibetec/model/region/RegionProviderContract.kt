package ru.mibetec.model.region

import io.reactivex.Completable
import io.reactivex.Observable
import ru.mibetec.model.region.local.Region

/** The regions of the service and the one the courier works in. */
interface RegionProviderContract {

    /** The regions as last fetched. */
    fun getRegions(): List<Region>

    /** The regions, now and after each fetch. */
    fun observeRegions(): Observable<List<Region>>

    /** The region to go by when none is chosen: the first the backend lists. */
    val defaultRegion: Region

    /** The chosen region, else [defaultRegion]. */
    fun getCurrentRegion(): Region

    /** Makes [region] the current one. */
    fun selectRegion(region: Region): Completable

    /** Fetches the regions again. */
    fun refresh()
}
