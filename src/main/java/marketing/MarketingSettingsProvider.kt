/*
 * One boolean preference behind a getter and a setter.
 */
package marketing

import android.content.SharedPreferences

/** The courier's consent to marketing notifications, kept in [preferences]; sent at login. */
class MarketingSettingsProvider(private val preferences: SharedPreferences) {

    /**
     * False until a value is stored.
     */
    fun isMarketingAllowed(): Boolean = preferences.getBoolean(KEY_MARKETING_ALLOWED, false)

    fun setMarketingAllowed(allowed: Boolean) {
        // apply saves in the background; reads right after already see the new value.
        preferences.edit().putBoolean(KEY_MARKETING_ALLOWED, allowed).apply()
    }

    private companion object {
        const val KEY_MARKETING_ALLOWED = "marketing_allowed"
    }
}
