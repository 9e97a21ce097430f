/*
 * Drives the hyperlocal hire funnel on the main screen against BackendServer.shared. The server's
 * offer decides whether the footer shows. A click on the footer opens the hire screen, and its
 * continue step leads to the area input, whose text the server then records under the courier's
 * phone. The tests call the screens' view models directly and idle the main looper between
 * navigations. The helpers at the bottom walk the whole fragment tree, so a screen can be found
 * however deeply it is nested. The offer is shared server state, so it is cleared after every
 * test.
 */
package com.zenberel.delivery.ui.content

import android.os.Looper.getMainLooper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.zenberel.delivery.AppStart
import com.zenberel.delivery.AppTestRunner
import com.zenberel.delivery.DApplication
import com.zenberel.delivery.R
import com.zenberel.delivery.ui.main.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import ru.mibetec.model.hyperlocal.HireHyperLocalFragment
import ru.mibetec.model.hyperlocal.InputDeliveryAreaFragment

/**
 * The hyperlocal hire funnel from the main screen's footer. Its screens are Compose views, so the
 * test answers them through their view models, as their buttons and field do.
 */
@RunWith(AppTestRunner::class)
class HireHyperLocalTest {

    private val app = ApplicationProvider.getApplicationContext<DApplication>()
    private val server = BackendServer.shared

    @After
    fun withdrawTheOffer() = server.setHyperLocalOffer(null)

    @Test
    fun thePreferredAreaReachesTheServerButABlankOneCannotBeSent() {
        val phone = "+905550002003"
        server.setHyperLocalOffer("Hyperlocal delivery")
        AppStart.signIn(app, phone)
        val screen = AppStart.follow(AppStart.intent(app, "")) as MainActivity
        val footer = screen.findViewById<View>(R.id.main_hyperlocal_footer)
        AppStart.waitUntil { footer.isShown }
        assertTrue(footer.isShown)

        footer.performClick()
        // Waiting for the title means the hire screen has loaded the offer before continue is
        // pressed.
        AppStart.waitUntil { screen.shown<HireHyperLocalFragment>()?.viewModel?.state?.title == "Hyperlocal delivery" }
        screen.shown<HireHyperLocalFragment>()!!.viewModel.onContinueClicked()
        // Runs the navigation that onContinueClicked posted, so the area fragment exists before it
        // is looked up.
        shadowOf(getMainLooper()).idle()

        val area = screen.shown<InputDeliveryAreaFragment>()!!.viewModel
        AppStart.waitUntil { area.state.title == "Your area" }
        // Whitespace alone counts as blank: "   " leaves the button disabled, while "Kadikoy"
        // enables it.
        area.onInputChanged("   ")
        assertFalse(area.state.isEnabled)
        area.onInputChanged("Kadikoy")
        assertTrue(area.state.isEnabled)
        // The input passed is the state's own, so exactly what was typed is sent; the three
        // strings are texts for what the view model shows afterwards.
        area.onCtaClicked(area.state.input, "Saved", "We will call you", "OK")
        // Sending is asynchronous, so the test waits until the server holds an area before
        // comparing it.
        AppStart.waitUntil { server.preferredDeliveryArea(phone) != null }
        assertEquals("Kadikoy", server.preferredDeliveryArea(phone))
    }

    @Test
    fun withoutAnOfferTheFooterStaysHidden() {
        AppStart.signIn(app, "+905550002004")
        val screen = AppStart.follow(AppStart.intent(app, "")) as MainActivity
        assertFalse(screen.findViewById<View>(R.id.main_hyperlocal_footer).isShown)
        assertNull(screen.shown<HireHyperLocalFragment>())
    }
}

/** The last shown fragment of type [F] in this screen, its dialogs' and nested fragments included. */
internal inline fun <reified F : Fragment> MainActivity.shown(): F? = allFragments().filterIsInstance<F>().lastOrNull()

/**
 * Flattens each top-level fragment with its descendants, parent first, so lastOrNull in shown
 * prefers the deepest match under the last top-level fragment.
 */
internal fun MainActivity.allFragments(): List<Fragment> = supportFragmentManager.fragments.flatMap { it.withChildren() }

/**
 * Recurses through childFragmentManager; a fragment with no children gives a one-element list.
 */
private fun Fragment.withChildren(): List<Fragment> = listOf(this) + childFragmentManager.fragments.flatMap { it.withChildren() }
