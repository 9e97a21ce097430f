package settings

import android.content.SharedPreferences
import ru.mibetec.model.courier.local.models.CourierWithRelations

/**
 * Keeps the settings stored in [preferences] bound to one courier: the application hands it every
 * courier update, and when a different courier signs in (another id) the previous courier's
 * settings are dropped so the new one starts from the defaults. A sign-out (null) keeps them for
 * the same courier's next sign-in.
 */
class SettingsProvider(private val preferences: SharedPreferences) {

    fun updateCourier(courier: CourierWithRelations?) {
        courier ?: return
        // The default NO_COURIER is what the first call ever reads, so the first courier also
        // triggers a clear and stores the id.
        val previousId = preferences.getInt(KEY_COURIER_ID, NO_COURIER)
        val id = courier.entity.id
        if (previousId == id) return
        // Editor.clear is applied before the same edit's puts whatever the call order, so the new
        // id survives. apply updates memory at once and writes to disk in the background.
        preferences.edit()
            .clear()
            .putInt(KEY_COURIER_ID, id)
            .apply()
    }

    companion object {
        private const val KEY_COURIER_ID = "settings_courier_id"
        private const val NO_COURIER = -1
    }
}
