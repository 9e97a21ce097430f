/*
 * Exercises the phone sign-in flow end to end against BackendServer.shared, using the SignInSteps
 * helpers. openPhoneLogin opens the phone login screen, enterPhone submits a number and returns
 * the code the server issued, enterCode submits a code, and next opens the activity the screen
 * started. Each test registers its own courier number so records on the shared server don't mix.
 * Each then checks the screen, the app's CourierProvider and the server's record of the courier.
 * Waits go through SignInSteps.waitFor with conditions that turn true once background calls and
 * posted main-thread work have finished.
 */
package com.zenberel.delivery

import android.os.Looper.getMainLooper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ListView
import android.webkit.WebView
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import backend.BackendServer
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.zenberel.delivery.ui.authorization.SignInSteps.app
import com.zenberel.delivery.ui.authorization.SignInSteps.enterCode
import com.zenberel.delivery.ui.authorization.SignInSteps.enterPhone
import com.zenberel.delivery.ui.authorization.SignInSteps.next
import com.zenberel.delivery.ui.authorization.SignInSteps.openPhoneLogin
import com.zenberel.delivery.ui.authorization.SignInSteps.shown
import com.zenberel.delivery.ui.authorization.SignInSteps.waitFor
import com.zenberel.delivery.ui.authorization.marketing_settings.MarketingSettingsFragment
import com.zenberel.delivery.ui.authorization.number.NumberFragment
import com.zenberel.delivery.ui.authorization.registration.RegistrationDevice
import com.zenberel.delivery.ui.authorization.verify.VerifyCodeView
import com.zenberel.delivery.ui.authorization.verify.VerifyFragment
import com.zenberel.delivery.ui.captcha.CaptchaDialogFragment
import com.zenberel.delivery.ui.main.MainActivity
import com.google.firebase.messaging.RemoteMessage
import com.zenberel.delivery.notifications.push_services.FirebaseNotificationService
import org.robolectric.Robolectric
import com.zenberel.delivery.ui.unauthorized.UnauthorizedActivity
import org.robolectric.shadows.ShadowDialog
import ru.mibetec.ui.account_security.flow.AccountSecurityFlowFragment
import ru.mibetec.ui.district.DistrictScreen
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Sign-in from the app's launcher against the backend stand-in: the phone number, then the SMS
 * code the stand-in sent, and the answers the backend may give instead of a session.
 */
@RunWith(AppTestRunner::class)
class SignInFlowTest {

    @Test
    fun aCourierSignsInWithTheSentCodeAndSeesTheMainTabs() {
        BackendServer.shared.addCourier("905551001001")
        val screen = openPhoneLogin()
        val code = enterPhone(screen, "5551001001")

        // The code screen names the phone and counts down to when a new code may be asked for.
        val verify = screen.shown(VerifyFragment::class.java)!!.requireView()
        // The resend button is INVISIBLE rather than GONE while the countdown runs, and the text
        // beside it holds the countdown.
        assertEquals(View.INVISIBLE, verify.findViewById<Button>(R.id.sendCodeButton).visibility)
        assertTrue(verify.findViewById<TextView>(R.id.sendCodeText).text.isNotBlank())

        enterCode(screen, code)
        // peek leaves the intent queued so next can take and open it.
        waitFor { shadowOf(screen).peekNextStartedActivity() != null }
        val main = next(screen)

        assertTrue(main is MainActivity)
        assertTrue(main.findViewById<BottomNavigationView>(R.id.main_tabs).isShown)
        assertEquals("905551001001", app.courierProvider.currentCourier()?.entity?.phone)
    }

    @Test
    fun aCodeFilledInOverATypedDigitReplacesItAndAKeyboardsEmptyCommitIsHarmless() {
        BackendServer.shared.addCourier("905551001009")
        val screen = openPhoneLogin()
        val code = enterPhone(screen, "5551001009")
        val verify = screen.shown(VerifyFragment::class.java)!!.requireView()
        val field = verify.findViewById<VerifyCodeView>(R.id.verifyCodeView)
        // This is the input connection a keyboard would use, so the commits below take the same
        // path as typing.
        val keyboard = field.onCreateInputConnection(EditorInfo())

        keyboard.commitText("1", 1)
        keyboard.commitText("", 1)
        // After a typed digit and an empty commit, the code is assigned directly. It must replace
        // the digit rather than be appended, or the next step would send a wrong code.
        field.code = code
        // The next button is pressed directly rather than through enterCode, so the field's own
        // value is what gets submitted.
        verify.findViewById<Button>(R.id.nextStepButton).performClick()

        waitFor { shadowOf(screen).peekNextStartedActivity() != null }
        assertTrue(next(screen) is MainActivity)
    }

    @Test
    fun aWrongCodeIsRefusedAndOnceTheCountdownEndsANewCodeReplacesTheFirst() {
        BackendServer.shared.addCourier("905551001002")
        val screen = openPhoneLogin()
        val first = enterPhone(screen, "5551001002")
        val verify = screen.shown(VerifyFragment::class.java)!!.requireView()
        val error = verify.findViewById<TextView>(R.id.errorText)

        // wrong changes every digit, so this attempt can never match the issued code.
        enterCode(screen, wrong(first))
        waitFor { error.text.toString() == app.getString(R.string.verify_invalid_code) }

        // After the countdown the code is sent anew; the first one no longer counts.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(61))
        verify.findViewById<Button>(R.id.sendCodeButton).performClick()
        // The wait ends once the server holds a different code for this number, meaning the resend
        // was processed.
        waitFor { BackendServer.shared.lastSmsCode("905551001002") != first }
        // The first code is now expected to be refused: an error shows and the courier stays
        // signed out.
        enterCode(screen, first)
        waitFor { error.text.isNotBlank() }
        assertFalse(app.courierProvider.isAuthorized())

        // The newest code the server issued is accepted.
        enterCode(screen, BackendServer.shared.lastSmsCode("905551001002")!!)
        waitFor { app.courierProvider.isAuthorized() }
    }

    @Test
    fun afterThreeWrongCodesTheCaptchaIsShownAndPassingItLetsTheCodeThrough() {
        BackendServer.shared.addCourier("905551001003")
        val screen = openPhoneLogin()
        val code = enterPhone(screen, "5551001003")
        val error = screen.shown(VerifyFragment::class.java)!!.requireView().findViewById<TextView>(R.id.errorText)
        // Three refusals in a row, each waited on until its error shows, before the correct code
        // is tried.
        repeat(3) {
            enterCode(screen, wrong(code))
            waitFor { error.text.isNotBlank() }
        }

        enterCode(screen, code)
        // The correct fourth attempt does not sign in directly. It opens the dialog fragment
        // tagged "captcha", which must reach resumed.
        waitFor { screen.supportFragmentManager.findFragmentByTag("captcha")?.isResumed == true }
        val captcha = screen.supportFragmentManager.findFragmentByTag("captcha") as CaptchaDialogFragment
        // The WebView must be the only one among the dialog root's direct children; single throws
        // on zero or several.
        val page = (captcha.requireView() as android.view.ViewGroup).let { root ->
            (0 until root.childCount).map(root::getChildAt).filterIsInstance<WebView>().single()
        }
        waitFor { shadowOf(page).lastLoadedUrl != null }

        // The courier passes the captcha on its page, whose form posts to the stand-in.
        val passed = shadowOf(page).lastLoadedUrl.replace("/captcha?", "/captcha-passed?")
        OkHttpClient().newCall(Request.Builder().url(passed).post(ByteArray(0).toRequestBody()).build()).execute().close()
        // The page's client is told the passed address finished loading, which is what the captcha
        // dialog reacts to.
        shadowOf(page).webViewClient.onPageFinished(page, passed)

        // After the captcha, the code sent earlier goes through and the courier becomes
        // authorized.
        waitFor { app.courierProvider.isAuthorized() }
    }

    @Test
    fun aBannedCourierIsToldSoAndStaysSignedOut() {
        // The courier exists on the server but with status banned, so a correct code still gets no
        // session.
        BackendServer.shared.addCourier("905551001004", status = "banned")
        val screen = openPhoneLogin()
        enterCode(screen, enterPhone(screen, "5551001004"))

        val error = screen.shown(VerifyFragment::class.java)!!.requireView().findViewById<TextView>(R.id.errorText)
        // The error must be exactly the banned-user string, not a generic failure.
        waitFor { error.text.toString() == app.getString(R.string.error_user_banned) }
        assertFalse(app.courierProvider.isAuthorized())
    }

    @Test
    fun thePhoneOfADeletedAccountIsRefusedAndTheNumberIsAskedForAgain() {
        BackendServer.shared.addCourier("905551001005", status = "deleted")
        val screen = openPhoneLogin()
        // A courier whose status is deleted gets a correct code refused, and the flow returns to
        // the number screen.
        enterCode(screen, enterPhone(screen, "5551001005"))

        waitFor { screen.shown(NumberFragment::class.java) != null }
        assertFalse(app.courierProvider.isAuthorized())
    }

    @Test
    fun theMarketingConsentGivenOnItsScreenReachesTheStandInWithTheSignIn() {
        BackendServer.shared.addCourier("905551001008")
        val screen = openPhoneLogin()

        // The consent text's link (its text is its name here, so the link is followed as a tap on it would).
        screen.shown(NumberFragment::class.java)!!.presenter.onUriClicked("delivery://marketing_settings")
        waitFor { screen.shown(MarketingSettingsFragment::class.java) != null }
        val settings = screen.shown(MarketingSettingsFragment::class.java)!!.requireView()
        // One click toggles the consent box. Continue then leaves the settings and returns to the
        // number screen.
        settings.findViewById<CheckBox>(R.id.checkbox).performClick()
        settings.findViewById<Button>(R.id.continueButton).performClick()
        waitFor { screen.shown(NumberFragment::class.java) != null }

        enterCode(screen, enterPhone(screen, "5551001008"))
        waitFor { app.courierProvider.isAuthorized() }
        // The consent must be on the server's record after sign-in, so it was sent with the login
        // and not only kept in the app.
        assertTrue(BackendServer.shared.courier("905551001008")!!.isAgreedToReceiveMarketingNotifications)
    }

    @Test
    fun aRequiredSecuritySelfieIsTakenSentAndItsApprovalSignsTheCourierIn() {
        BackendServer.shared.addCourier("905551001006")
        BackendServer.shared.requireSecuritySelfie("905551001006")
        // RegistrationDevice opens the sign-in itself and supplies the activity and the photo
        // taken, so it is used instead of openPhoneLogin.
        val device = RegistrationDevice(app)
        device.openSignIn()
        val screen = device.activity
        enterCode(screen, enterPhone(screen, "5551001006"))

        waitFor { screen.shown(AccountSecurityFlowFragment::class.java) != null }
        // The message is read again on every call, so waits see the current text. A missing view
        // gives the string "null" instead of throwing, which simply does not match.
        fun message() = screen.shown(AccountSecurityFlowFragment::class.java)?.view?.findViewById<TextView>(R.id.securityMessage)?.text.toString()
        // Before any selfie the flow shows the required message, and the courier is not yet signed
        // in.
        assertEquals(app.getString(R.string.security_selfie_required), message())
        assertFalse(app.courierProvider.isAuthorized())

        // The selfie from the front camera goes to the stand-in, whose review it then waits for.
        device.takePhoto(screen.shown(AccountSecurityFlowFragment::class.java)!!.requireView().findViewById(R.id.takeSelfieButton))
        waitFor { message() == app.getString(R.string.security_selfie_pending) }
        // The server stores the selfie as a pair whose second part is its status, "pending" until
        // it is decided.
        assertEquals("pending", BackendServer.shared.courier("905551001006")!!.securitySelfie?.second)
        // What the camera started (the device's own camera) is not among what follows.
        while (shadowOf(screen).nextStartedActivity != null) Unit

        // The review's push, handed to the app's push service while the flow is open, has the flow
        // ask for the review: approved, the courier is signed in.
        BackendServer.shared.reviewSecuritySelfie("905551001006", approved = true)
        // The push service is created by Robolectric and given a message with only a type key, as
        // a push would deliver it.
        Robolectric.buildService(FirebaseNotificationService::class.java).create().get()
            .onMessageReceived(RemoteMessage(mapOf("type" to "security_selfie_verification_complete")))
        waitFor { shadowOf(screen).peekNextStartedActivity() != null }
        assertTrue(next(screen) is MainActivity)
        assertTrue(app.courierProvider.isAuthorized())
    }

    @Test
    fun aCourierWhoseSessionTheBackendEndedIsSignedOutAndToldWhy() {
        // The session is made through the AppStart helper rather than the UI, and the launcher
        // then shows the main screen.
        AppStart.signIn(app, "+905551001007")
        val main = AppStart.follow(AppStart.intent(app, ""))
        assertTrue(main is MainActivity)

        // The server ends the courier's sessions. refreshCourier then makes a call that meets the
        // ended session.
        BackendServer.shared.endSessions("905551001007")
        app.courierProvider.refreshCourier()
        waitFor { shadowOf(main).peekNextStartedActivity() != null }
        val signIn = next(main)

        assertTrue(signIn is UnauthorizedActivity)
        assertFalse(app.courierProvider.isAuthorized())
        // The latest dialog is the alert shown with the sign-in screen; it must carry the
        // not-logged-in message.
        val alert = ShadowDialog.getLatestDialog()
        assertTrue(AppStart.visibleTexts(alert.window!!.decorView).contains(app.getString(R.string.logoutNotLoggedInMessage)))
    }

    @Test
    fun theDistrictChosenBecomesTheCouriersRegion() {
        val district = AppStart.follow(DistrictScreen().createIntent(app))
        // The ListView is the first child of the district container.
        val list = district.findViewById<ViewGroup>(R.id.district_container).getChildAt(0) as ListView
        // The wait is for exactly two entries, and the second, at position 1, must be Ankara.
        waitFor { list.adapter.count == 2 }
        assertEquals("Ankara", list.adapter.getItem(1))

        // The click is at position 1 with no view and id 0, as the list would report a tap on that
        // row.
        list.performItemClick(null, 1, 0)
        // Choosing a district finishes the screen, and the region provider then returns the chosen
        // one.
        waitFor { district.isFinishing }
        assertEquals("Ankara", app.regionProvider.getCurrentRegion().name)
    }

    /**
     * Each digit d becomes (d + 1) mod 10, so "1289" becomes "2390". The result has the same
     * length and differs from the original in every position.
     */
    private fun wrong(code: String) = code.map { '0' + (it - '0' + 1) % 10 }.joinToString("")
}
