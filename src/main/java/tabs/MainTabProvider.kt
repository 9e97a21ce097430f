/*
 * Lets the main screen ask a tab's screen which MainTab it shows.
 */
package tabs

import com.zenberel.delivery.ui.main.MainTab

/** The screen of one of the main screen's tabs: it tells which tab it is. */
interface MainTabProvider {
    val mainTab: MainTab
}
