package com.zenberel.delivery.ui.profile

import android.app.Activity
import android.view.View
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.zenberel.delivery.AppTestRunner
import com.zenberel.delivery.DApplication
import com.zenberel.delivery.R
import com.zenberel.delivery.ui.about.AboutActivity
import com.zenberel.delivery.ui.authorization.registration.RegistrationDevice
import com.zenberel.delivery.ui.authorization.verify.VerifyCodeView
import com.zenberel.delivery.ui.country.change_language_flow.ChangeLanguageActivity
import com.zenberel.delivery.ui.help.HelpActivity
import com.zenberel.delivery.ui.profile.ProfileScreens.all
import com.zenberel.delivery.ui.profile.ProfileScreens.alertTexts
import com.zenberel.delivery.ui.profile.ProfileScreens.click
import com.zenberel.delivery.ui.profile.ProfileScreens.clickInAlert
import com.zenberel.delivery.ui.profile.ProfileScreens.clickText
import com.zenberel.delivery.ui.profile.ProfileScreens.openFromSettings
import com.zenberel.delivery.ui.profile.ProfileScreens.openProfile
import com.zenberel.delivery.ui.profile.ProfileScreens.shows
import com.zenberel.delivery.ui.profile.ProfileScreens.texts
import com.zenberel.delivery.ui.profile.ProfileScreens.waitFor
import com.zenberel.delivery.ui.profile.confirmemail.ConfirmEmailFragment
import com.zenberel.delivery.ui.profile.settings.editsections.EditSectionsActivity
import com.zenberel.delivery.ui.unauthorized.UnauthorizedActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The profile tab as a signed-in courier opens it from the main screen, against the backend
 * stand-in: the courier it shows, the settings sections it edits, the account deletion.
 */
@RunWith(AppTestRunner::class)
class ProfileTest {

    private val app = ApplicationProvider.getApplicationContext<DApplication>()
    private val server = BackendServer.shared

    @Test
    fun theProfileTabShowsTheCourierTheServerHolds() {
        val main = openProfile("+905550001001") { name = "Ayse"; surname = "Yilmaz"; balance = "250".toBigDecimal() }

        waitFor { texts(main).contains("Ayse Yilmaz") }
        assertTrue(texts(main).any { it.startsWith("yourBalanceTitle") && it.contains("250") })
    }

    @Test
    fun aPlainRatingIsShownRoundedDownToOneDecimalAndAComputedOneWithTwoAndItsMark() {
        // The plain one with the separators of the courier's money (Turkey's).
        val plain = openProfile("+905550001006") { rating = 4.96 }
        waitFor { "4,9" in texts(plain) }

        val computed = openProfile("+905550001007") { rating = 4.96; calculatedRating = 4.876 }
        waitFor { "4.88calculatedRatingSuffix" in texts(computed) }
    }

    @Test
    fun theSettingsShowTheCouriersLanguageAndLeadToTheLanguagesAndTheAboutPage() {
        val main = openProfile("+905550001005") { localeCode = "tr" }
        clickText(main, "profileSettings")

        waitFor { "profileSettingsLanguage Turkish" in texts(main) }
        clickText(main, "profileSettingsLanguage Turkish")
        assertEquals(ChangeLanguageActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        clickText(main, "profileSettingsAbout")
        assertEquals(AboutActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun theSupportRowOpensTheHelpCentre() {
        val main = openProfile("+905550001008")
        waitFor { "profileHelp" in texts(main) }
        clickText(main, "profileHelp")
        assertEquals(HelpActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun aCourierEditsTheirPersonalDataAndAWrongEmailIsRefused() {
        val phone = "+905550001002"
        val editor = openFromSettings(openProfile(phone), "profileSectionPersonal") as EditSectionsActivity
        val (name, _, email) = editor.window.decorView.all<EditText>()

        name.setText("Mehmet")
        email.setText("not-an-email")
        click(editor, R.id.action)
        waitFor { alertTexts().any { it.startsWith("invalidParametersError") && "email" in it } }
        assertNull(server.courier(phone)!!.email)

        ShadowDialog.getLatestDialog().dismiss()
        email.setText("mehmet@example.com")
        click(editor, R.id.action)
        waitFor { editor.isFinishing }
        assertEquals("Mehmet", server.courier(phone)!!.name)
        assertEquals("mehmet@example.com", server.courier(phone)!!.email)
    }

    @Test
    fun aRejectedFacePhotoIsTakenAgainFromTheSettingsAndReachesTheStandIn() {
        val phone = "+905550001009"
        val main = openProfile(phone) { server.rejectRequisite(phone, "face_photo", "blurry") }
        val editor = openFromSettings(main, "profileSectionDocuments") as EditSectionsActivity

        RegistrationDevice(app).apply { activity = editor }.takePhoto(block(editor, "face_photo").findViewById(R.id.uploadButton))
        waitFor { server.courier(phone)!!.requisiteFiles["face_photo"] != null }
    }

    @Test
    fun aRejectedTaxDocumentIsPickedAgainFromTheSettingsAndReachesTheStandIn() {
        val phone = "+905550001010"
        val main = openProfile(phone) { server.rejectRequisite(phone, "cif_pdf", "unreadable") }
        val editor = openFromSettings(main, "profileSectionDocuments") as EditSectionsActivity

        // The face photo may not be given again, so its block hides.
        assertFalse(block(editor, "face_photo").isShown)
        val device = RegistrationDevice(app).apply { activity = editor }
        device.click(block(editor, "cif_pdf").findViewById(R.id.fileButton))
        device.pickInPicker("cif.pdf")
        waitFor { server.courier(phone)!!.requisiteFiles["cif_pdf"] != null }
        assertEquals("%PDF cif", String(server.courier(phone)!!.requisiteFiles["cif_pdf"]!!.second))
    }

    /** The settings block of [requisite] (its view carries the requisite's key). */
    private fun block(editor: Activity, requisite: String): View = editor.window.decorView.findViewWithTag(requisite)

    @Test
    fun anUnconfirmedEmailIsSentItsConfirmationOnceAndAgainOnlyAfterAWhile() {
        val phone = "+905550001003"
        val editor = openFromSettings(openProfile(phone) { email = "c@example.com" }, "profileSectionPersonal") as EditSectionsActivity

        clickText(editor, "confirmEmailButton")
        waitFor { server.courier(phone)!!.emailConfirmationSentAt != null }
        assertTrue(editor.shows<ConfirmEmailFragment>())
        assertTrue(texts(editor).contains("confirm_email_screen_title"))

        clickText(editor, "confirm_email_check_again")
        waitFor { texts(editor).contains("confirm_email_error_confirmation_email_already_sent") }
    }

    @Test
    fun aCourierDeletesTheAccountWithTheEmailedCodeAndIsSignedOut() {
        val phone = "+905550001004"
        val editor = openFromSettings(openProfile(phone) { email = "d@example.com" }, "profileSectionAccount")

        clickText(editor, "deleteAccount")
        clickInAlert("deleteAccountAlertConfirm")
        waitFor { server.lastEmailCode(phone) != null }
        val codeView = editor.window.decorView.all<VerifyCodeView>().single()

        // A wrong code is refused and the courier stays.
        val right = server.lastEmailCode(phone)!!
        codeView.code = if (right == "1111") "2222" else "1111"
        click(editor, R.id.deleteButton)
        waitFor { texts(editor).contains("deleteAccountErrorMessage") }
        assertEquals("approved", server.courier(phone)!!.status)

        codeView.code = ""
        codeView.code = right
        click(editor, R.id.deleteButton)
        waitFor { shadowOf(editor).peekNextStartedActivity()?.component?.className == UnauthorizedActivity::class.java.name }
        assertNull(server.courier(phone))
        assertNull(app.appComponent.courierProvider().courier)
    }
}
