/*
 * Tests notices the main screen shows as it opens. A rating that changed since the last load is
 * announced in a dialog. A link opened while signed out is offered after sign-in and opens on
 * accept. A link turned down is not offered again. Dialogs are found by their text through the
 * dialog helper, and answers are given by clicking a button's label.
 */
package com.zenberel.delivery.ui.main

import android.content.Intent
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.zenberel.delivery.AppStart
import com.zenberel.delivery.AppTestRunner
import com.zenberel.delivery.DApplication
import com.zenberel.delivery.click
import com.zenberel.delivery.dialog
import com.zenberel.delivery.ui.profile.ProfileScreens
import com.zenberel.delivery.ui.profile.ProfileScreens.shows
import com.zenberel.delivery.ui.profile.promo_code.PromoCodeFragment
import com.zenberel.delivery.ui.unauthorized.UnauthorizedActivity
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** What the main screen tells the courier as it opens: a changed rating, a link that came before sign-in. */
@RunWith(AppTestRunner::class)
class MainStartNoticesTest {

    /**
     * The Robolectric application that every test signs in against.
     */
    private val app = ApplicationProvider.getApplicationContext<DApplication>()

    /**
     * All three tests use the same courier.
     */
    private val phone = "+905550000061"

    /**
     * An app link to the promo codes page inside the profile; the tests expect to see this whole
     * URL in the offer dialog.
     */
    private val link = "https://tr.regional.example/courier-app-links/profile/promo-codes"

    /** Opens the app at [link] with no courier signed in, then signs one in and opens the main screen. */
    private fun openMainAfterLink(): MainActivity {
        // Opening the link while no courier is signed in must land on UnauthorizedActivity, and
        // the link is kept for after sign-in.
        val signedOut = AppStart.follow(Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(app, MainActivity::class.java))
        assertTrue(signedOut is UnauthorizedActivity)
        AppStart.signIn(app, phone)
        return AppStart.follow(AppStart.intent(app, "")) as MainActivity
    }

    @Test
    fun aRatingChangedSinceTheCourierWasLastLoadedIsTold() {
        AppStart.signIn(app, phone)
        val courier = BackendServer.shared.courier(phone)!!
        // The first opening loads a rating of 4.5 and raises no rating dialog. The screen is then
        // finished.
        courier.calculatedRating = 4.5
        AppStart.follow(AppStart.intent(app, "")).finish()
        assertNull(dialog("Your rating"))

        // On the next opening the rating differs from the one loaded before (4.5 to 4.75), so the
        // dialog names the new value.
        courier.calculatedRating = 4.75
        AppStart.follow(AppStart.intent(app, ""))
        AppStart.waitFor { dialog("Your rating is now 4.75") != null }
    }

    @Test
    fun aLinkThatCameBeforeSignInIsOfferedAndOpensOnAccept() {
        val screen = openMainAfterLink()

        // Accepting opens the promo codes screen in the profile.
        click(dialog(link)!!, "Open")
        ProfileScreens.waitFor { screen.shows<PromoCodeFragment>() }
    }

    @Test
    fun aLinkTurnedDownIsNotOfferedAgain() {
        val screen = openMainAfterLink()
        // Turning the link down and finishing the screen must drop the link for good.
        click(dialog(link)!!, "Not now")
        screen.finish()

        AppStart.follow(AppStart.intent(app, ""))
        // On the next opening there is no dialog for the link.
        assertNull(dialog(link))
    }
}
