/*
 * Keeps the region list in a BehaviorSubject seeded from JSON stored in preferences, so reads and
 * observers get the last known list at once. refresh fetches the list, stores it as JSON and
 * pushes it to the subject. The chosen region is kept only as an id and looked up in the current
 * list on each getCurrentRegion call.
 */
package ru.mibetec.model.region

import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import ru.mibetec.base.model.network.NetworkClientBuilder
import ru.mibetec.model.region.local.Region

/**
 * Regions from the backend (GET regions), kept with the chosen one in [preferences] so they are
 * known before the next fetch.
 */
class RegionProvider(
    networkClientBuilder: NetworkClientBuilder,
    private val preferences: SharedPreferences,
    private val gson: Gson,
) : RegionProviderContract {

    private val api = networkClientBuilder.createApi(RegionApi::class, "regions")
    /**
     * readStored runs while the object is being built; the constructor properties preferences and
     * gson are already set by then.
     */
    private val regions = BehaviorSubject.createDefault(readStored())

    /**
     * Stored JSON that cannot be read gives an empty list instead of an error.
     */
    private fun readStored(): List<Region> = preferences.getString(KEY_REGIONS, null)
        ?.let { runCatching { gson.fromJson<List<Region>>(it, object : TypeToken<List<Region>>() {}.type) }.getOrNull() }
        .orEmpty()

    override fun getRegions(): List<Region> = regions.value.orEmpty()

    override fun observeRegions(): Observable<List<Region>> = regions.hide()

    /**
     * Throws while the list is empty, that is, before the first successful refresh when nothing
     * was stored.
     */
    override val defaultRegion: Region
        get() = getRegions().firstOrNull() ?: throw IllegalStateException("No regions are known yet")

    /**
     * A stored id no longer in the list falls back to the default: with id 7 chosen and regions
     * [3, 5], region 3 is returned.
     */
    override fun getCurrentRegion(): Region {
        val selectedId = preferences.getInt(KEY_SELECTED, NONE)
        return getRegions().find { it.id == selectedId } ?: defaultRegion
    }

    override fun selectRegion(region: Region): Completable = Completable.fromAction {
        preferences.edit().putInt(KEY_SELECTED, region.id).apply()
    }

    override fun refresh() {
        api.queryRegions()
            .map { it.regions.orEmpty() }
            .subscribe({ fetched ->
                preferences.edit().putString(KEY_REGIONS, gson.toJson(fetched)).apply()
                // The error handler is empty, so a failed fetch is dropped and the subject keeps
                // its previous list.
                regions.onNext(fetched)
            }, {})
    }

    private companion object {
        const val KEY_REGIONS = "regions"
        const val KEY_SELECTED = "selected_region_id"
        const val NONE = -1
    }
}
