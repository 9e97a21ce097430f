/*
 * Three preference keys hold the state: the chosen navigator's id, whether it is enabled, and the
 * proposal flag. Choosing stores id and flag together, while enabling alone changes only the flag.
 */
package navigation

import android.content.SharedPreferences
import navigators.GoogleMapsNavigator
import navigators.Navigator
import navigators.WazeNavigator
import navigators.YandexNavigator

/**
 * The navigation apps the courier may open routes in, and the one chosen ([getSelectedNavigator]),
 * kept in [preferences]. While a navigator is chosen and enabled, routes open in it at once
 * ([mapNavigator]); otherwise the courier picks one each time, and may be offered to keep it
 * ([isMapsProposalEnabled] tells whether that offer was turned off).
 */
class NavigatorProvider(private val preferences: SharedPreferences) {

    /**
     * Fixed list of three, built once per provider; ids stored in preferences are matched against
     * it.
     */
    private val navigators: List<Navigator> = listOf(GoogleMapsNavigator(), YandexNavigator(), WazeNavigator())

    fun getNavigators(): List<Navigator> = navigators

    /** All navigators, for the map's routes. */
    val mapNavigators: List<Navigator>
        get() = navigators

    /**
     * No stored id, or one matching no navigator, gives null.
     */
    fun getSelectedNavigator(): Navigator? =
        preferences.getString(KEY_NAVIGATOR, null)?.let { id -> navigators.find { it.id == id } }

    /** Chooses [navigator] (null: none), enabled while one is chosen. */
    fun setSelectedNavigator(navigator: Navigator?) {
        // Putting a null string removes the key, so choosing none clears the id and the flag turns
        // false.
        preferences.edit().putString(KEY_NAVIGATOR, navigator?.id).putBoolean(KEY_ENABLED, navigator != null).apply()
    }

    /**
     * Only the flag changes; mapNavigator needs both the flag and a resolvable id, so turning it
     * on with none chosen still yields null, and a chosen but disabled navigator gives null too.
     */
    fun setNavigatorEnabled(enabled: Boolean) {
        preferences.edit().putBoolean(KEY_ENABLED, enabled).apply()
    }

    /** Keeps [navigator] for the routes from now on. */
    fun setNavigator(navigator: Navigator) = setSelectedNavigator(navigator)

    /** The navigator routes open in at once; null when the courier picks each time. */
    val mapNavigator: Navigator?
        get() = getSelectedNavigator()?.takeIf { preferences.getBoolean(KEY_ENABLED, false) }

    /**
     * False until a value is stored.
     */
    var isMapsProposalEnabled: Boolean
        get() = preferences.getBoolean(KEY_PROPOSAL, false)
        set(value) = preferences.edit().putBoolean(KEY_PROPOSAL, value).apply()

    /**
     * Keys shared by the readers and writers; renaming one makes the values already stored
     * unreadable.
     */
    private companion object {
        const val KEY_NAVIGATOR = "navigator"
        const val KEY_ENABLED = "navigator_enabled"
        const val KEY_PROPOSAL = "maps_proposal"
    }
}
