/*
 * Persists two taxi home UI settings in a dedicated preference file: whether the auto-assign hint
 * was dismissed and which map layer was last shown. The layer is stored as its enum constant name
 * and read back through a custom delegate that never returns null, falling back to
 * PRICE_SURGE_HEATMAP. As a SessionCleaner, it resets session-bound data when the session is
 * cleared.
 */
package com.zenberel.delivery.ui.taxi.home

import android.content.Context
import io.reactivex.Completable
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty
import ru.mibetec.base.utils.booleanPreference
import ru.mibetec.base.utils.PreferenceStore
import ru.mibetec.base.utils.SessionCleaner
import ru.mibetec.model.courier.local.models.MapLayer

class TaxiHomePrefs(
    context: Context
) : PreferenceStore(context, "com.zenberel.delivery.ui.gett.home"), SessionCleaner {
    /**
     * Defaults to false, so the hint keeps showing until something sets this to true.
     */
    var isAutoAssignHintHidden by
        preferences.booleanPreference("gettaxi.autoassign.hidden", false)

    var lastMapContentMode: MapLayer by object : ReadWriteProperty<Any, MapLayer> {
        override fun getValue(thisRef: Any, property: KProperty<*>): MapLayer {
            // The default name is returned when the key is absent. The null branch below still
            // falls back to the same layer.
            val string = preferences.getString("gettaxi.map.layer", MapLayer.PRICE_SURGE_HEATMAP.name)
            if (string != null) {
                // A stored name that no longer matches a layer falls back to the default
                val layer = try {
                    MapLayer.valueOf(string)
                } catch (e: Throwable) {
                    null
                }
                if (layer != null) {
                    return layer
                }
            }
            return MapLayer.PRICE_SURGE_HEATMAP
        }

        override fun setValue(thisRef: Any, property: KProperty<*>, value: MapLayer) {
            // apply() writes to disk asynchronously, but the in-memory preferences update at once,
            // so an immediate read returns the new layer.
            preferences.edit().putString("gettaxi.map.layer", value.name).apply()
        }
    }

    override fun getSessionKey() = "TaxiHomePrefs"

    // Only the hint flag is reset on logout; the map layer choice is kept
    override fun clearSession(): Completable {
        // The flag is reset only when the returned Completable is subscribed, not when
        // clearSession is called.
        return Completable.fromAction { isAutoAssignHintHidden = false }
    }
}
