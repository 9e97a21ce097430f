/*
 * One-method factory: callers pass any URL and navigate to the screen returned.
 */
package links

import com.github.terrakok.cicerone.Screen

/**
 * Makes the screen a link opens (navigation/AppLinkScreenFactory): an app link of the courier
 * app's host opens the app at its path, any other link the browser.
 */
interface LinkScreenFactory {
    fun createUrlScreen(url: String): Screen
}
