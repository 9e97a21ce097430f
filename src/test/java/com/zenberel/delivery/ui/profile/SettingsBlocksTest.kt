/*
 * Drives the profile's settings sections end to end under Robolectric against the shared
 * BackendServer. Each test signs a courier in by phone with openProfile, sometimes seeding that
 * courier in the setup block first. It then opens one section through openFromSettings, acts on
 * the real views and finally reads what the server stored. Dialogs, spinner loads and activity
 * results arrive only through the main looper, so every action is followed by an idle or a waitFor
 * poll. The card tests also advance the looper's clock through waitPastProgress, and they peek at
 * or drain the editor's queue of started activities to tell whether the card page was opened.
 */
package com.zenberel.delivery.ui.profile

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper.getMainLooper
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import java.time.Duration
import backend.BackendServer
import com.zenberel.delivery.AppTestRunner
import com.zenberel.delivery.R
import com.zenberel.delivery.ui.authorization.registration.RegistrationDevice
import com.zenberel.delivery.ui.profile.ProfileScreens.all
import com.zenberel.delivery.ui.profile.ProfileScreens.click
import com.zenberel.delivery.ui.profile.ProfileScreens.clickInAlert
import com.zenberel.delivery.ui.profile.ProfileScreens.clickText
import com.zenberel.delivery.ui.profile.ProfileScreens.openFromSettings
import com.zenberel.delivery.ui.profile.ProfileScreens.openProfile
import com.zenberel.delivery.ui.profile.ProfileScreens.texts
import com.zenberel.delivery.ui.profile.ProfileScreens.waitFor
import com.zenberel.delivery.ui.profile.settings.add_bank_card.AddBankCardActivity
import com.zenberel.delivery.ui.profile.settings.blocks.DateRequisiteView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The settings blocks of dates, bank accounts, the payout bank card and the thermal backpack, in the sections the
 * profile's settings open, against the backend stand-in.
 */
@RunWith(AppTestRunner::class)
class SettingsBlocksTest {

    /**
     * One server instance serves every test class. Its state is not reset between tests, which is
     * why each test here uses a phone number of its own.
     */
    private val server = BackendServer.shared

    @Test
    fun aCourierWithoutAnEmailGivesTheDateOfBirthInThePersonalDataAndOnlyItReachesTheStandIn() {
        val phone = "+905550001101"
        val editor = openFromSettings(openProfile(phone), "profileSectionPersonal")
        // single() fails unless the personal data section shows exactly one date field, which also
        // checks that no other date is offered.
        val date = editor.window.decorView.all<DateRequisiteView>().single()
        assertTrue("dateOfBirthTitle" in texts(date))

        date.performClick()
        // The cast fails the test if tapping the field opened anything other than a date picker.
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // No birth date lies in the future.
        assertTrue(picker.datePicker.maxDate <= System.currentTimeMillis())
        // DatePicker months are zero-based, so month 4 is May. The field therefore reads May 17,
        // 1990, and the server receives 1990-05-17.
        picker.updateDate(1990, 4, 17)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling runs whatever the positive button's click posted, so the field's text has changed
        // before it is read.
        shadowOf(getMainLooper()).idle()
        assertTrue("May 17, 1990" in texts(date))
        // R.id.action saves the section. The editor finishes only after the save succeeds, which
        // the waitFor below polls for.
        click(editor, R.id.action)

        waitFor { editor.isFinishing }
        // The stored value is in yyyy-MM-dd form, not the displayed one.
        assertEquals("1990-05-17", server.requisite(phone, "date_of_birth"))
        // The e-mail field, left empty as it was, is not sent.
        assertNull(server.courier(phone)!!.email)
    }

    @Test
    fun aCourierChangesTheBankAndTheAccountTypeAndTheStandInKeepsThem() {
        val phone = "+905550001102"
        // The block seeds bank 101 and account type 1. The spinner check below expects bank 101 to
        // be picked already, so these values must be in place when the section loads.
        val main = openProfile(phone) {
            server.giveRequisite(phone, "bank_id", "101")
            server.giveRequisite(phone, "bank_account_type", "1")
        }
        val editor = openFromSettings(main, "profileSectionBank")
        // A courier whose profile does not make the backpack available sees no section of it.
        assertFalse("profileSectionBackpack" in texts(main))
        val spinner = editor.window.decorView.all<Spinner>().single()
        // The banks the stand-in lists, after the empty choice, the courier's own picked.
        waitFor { spinner.adapter?.count == 3 && spinner.selectedItemPosition == 1 }
        assertTrue("bank_account_type_checking" in texts(editor))

        spinner.setSelection(2)
        shadowOf(getMainLooper()).idle()
        // R.id.clickArea opens the account type chooser as an alert. Picking savings there is
        // stored as 2, where checking was 1.
        click(editor, R.id.clickArea)
        clickInAlert("bank_account_type_savings")
        waitFor { "bank_account_type_savings" in texts(editor) }
        click(editor, R.id.action)

        waitFor { editor.isFinishing }
        assertEquals("102", server.requisite(phone, "bank_id"))
        assertEquals("2", server.requisite(phone, "bank_account_type"))
    }

    @Test
    fun anAccountTypeTheCourierHasNoneToGiveIsNotOffered() {
        val phone = "+905550001103"
        val main = openProfile(phone) { server.giveRequisite(phone, "bank_id", "101") }
        val editor = openFromSettings(main, "profileSectionBank")

        // Only a bank is seeded here. Opening the chooser ends in genericError instead of a list,
        // and the server still holds no account type.
        click(editor, R.id.clickArea)
        waitFor { "genericError" in texts(editor) }
        assertNull(server.requisite(phone, "bank_account_type"))
    }

    @Test
    fun aCourierBindsAPayoutCardOnItsPageAndUnbindsIt() {
        val phone = "+905550001105"
        val editor = openFromSettings(openProfile(phone) { server.enableBankCards(phone) }, "profileSectionBankCard")
        // The start-earning text is what the section shows while no card is bound.
        waitFor { "lapp_feature_card_start_earning" in texts(editor) }

        click(editor, R.id.bindCardButton)
        // The bind request runs behind a progress dialog, so the clock has to advance before
        // AddBankCardActivity appears among the editor's started activities.
        waitPastProgress { cardPage(editor) != null }
        val page = cardPage(editor)!!
        // Robolectric only records the activities an app starts. The card page is therefore built
        // from the recorded intent by hand.
        val card = Robolectric.buildActivity(AddBankCardActivity::class.java, page).setup().get()
        // The courier gives the card on the page, which then goes to its success address.
        val success = server.enterBankCard(phone, "4111111111111111")!!
        val web = card.window.decorView.all<WebView>().single()
        // Passing that address to the WebView client acts as the page's navigation to it, and the
        // card activity finishes in response.
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, success)
        assertTrue(card.isFinishing)
        // The card activity's result code is delivered to the editor as the answer to the request
        // matched by the page intent. The editor then finishes.
        shadowOf(editor).receiveResult(page, shadowOf(card).resultCode, null)
        shadowOf(getMainLooper()).idle()
        assertTrue(editor.isFinishing)

        // The started pages are behind the courier now.
        while (shadowOf(editor).nextStartedActivity != null) Unit
        val again = openFromSettings(openProfile(phone), "profileSectionBankCard")
        // The bound card is shown with its middle digits masked.
        waitFor { "4111 **** **** 1111" in texts(again) }
        click(again, R.id.unbindCardButton)
        // The unbind needs confirming in an alert. The success alert only shows after the progress
        // dialog's delay has run.
        clickInAlert("lapp_feature_card_unbind_bank_card")
        waitPastProgress { "lapp_feature_card_unbind_success" in ProfileScreens.alertTexts() }
        assertNull(server.bankCard(phone))
    }

    @Test
    fun aCardPageAskedForTooOftenIsRefused() {
        val phone = "+905550001106"
        val editor = openFromSettings(openProfile(phone) { server.enableBankCards(phone) }, "profileSectionBankCard")
        waitFor { "lapp_feature_card_start_earning" in texts(editor) }
        // Each round pops the recorded card page with nextStartedActivityForResult. Without that,
        // cardPage would still see the previous round's page.
        repeat(3) {
            click(editor, R.id.bindCardButton)
            waitPastProgress { cardPage(editor) != null }
            shadowOf(editor).nextStartedActivityForResult
        }

        // The fourth request in a row is refused with the requests-limit alert, and no card page
        // is recorded.
        click(editor, R.id.bindCardButton)
        waitPastProgress { "lapp_feature_card_bind_bank_card_requests_limit" in ProfileScreens.alertTexts() }
        assertNull(cardPage(editor))
    }

    @Test
    fun aCourierSendsThePhotosOfTheReceivedAndTheReturnedBackpackFromItsSection() {
        val phone = "+905550001107"
        server.setConfig("backpack_public_offer_url", "https://example.com/backpack-offer")
        // Setting isBackpackSectionAvailable in the block makes the backpack section appear. In
        // the bank test the section is absent.
        val editor = openFromSettings(openProfile(phone) { isBackpackSectionAvailable = true }, "profileSectionBackpack")
        waitFor { "backpack_not_obtained_title" in texts(editor) }
        clickText(editor, "backpack_not_obtained_title")
        val title = editor.findViewById<TextView>(R.id.textview_title)
        val returnButton = editor.findViewById<Button>(R.id.returnBackpackButton)
        waitFor { title.text.toString() == "backpack_not_obtained_title" }
        // The configured offer address is shown after the description text, separated by a space.
        assertTrue("backpack_public_offer_description https://example.com/backpack-offer" in texts(editor))
        // Before a received photo is sent, the return button stays hidden.
        assertFalse(returnButton.isShown)

        // RegistrationDevice supplies a photo to an upload button, and it needs the editor bound
        // to it as a FragmentActivity.
        val device = RegistrationDevice(ApplicationProvider.getApplicationContext()).apply { activity = editor as FragmentActivity }
        device.takePhoto(editor.findViewById<View>(R.id.fragment_photos).findViewById(R.id.uploadButton))
        // Uploading through fragment_photos stores backpack_received_photo. It also switches the
        // title to obtained and shows the return button enabled.
        waitFor { title.text.toString() == "backpack_obtained_title" && returnButton.isShown && returnButton.isEnabled }
        assertTrue(server.courier(phone)!!.requisiteFiles.containsKey("backpack_received_photo"))

        click(editor, R.id.returnBackpackButton)
        device.takePhoto(editor.findViewById<View>(R.id.fragment_backpack_photos).findViewById(R.id.uploadButton))
        // After the returned photo, the button stays visible but is disabled and shows the
        // inactive text.
        waitFor { server.courier(phone)!!.requisiteFiles.containsKey("backpack_returned_photo") && !returnButton.isEnabled }
        assertTrue(returnButton.isShown)
        assertEquals("return_backpack_button_inactive", returnButton.text.toString())
    }

    /** Waits for [condition] while the main thread's clock runs on, past the card requests' progress dialog. */
    private fun waitPastProgress(condition: () -> Boolean) = waitFor {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100))
        condition()
    }

    /** The card page, when it is what [editor] opened last. */
    private fun cardPage(editor: Activity): Intent? =
        shadowOf(editor).peekNextStartedActivityForResult()?.intent?.takeIf { it.component?.className == AddBankCardActivity::class.java.name }
}
