package com.zenberel.delivery.ui.profile

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.os.Looper.getMainLooper
import android.widget.Spinner
import backend.BackendServer
import com.zenberel.delivery.AppTestRunner
import com.zenberel.delivery.R
import com.zenberel.delivery.ui.profile.ProfileScreens.all
import com.zenberel.delivery.ui.profile.ProfileScreens.click
import com.zenberel.delivery.ui.profile.ProfileScreens.clickInAlert
import com.zenberel.delivery.ui.profile.ProfileScreens.openFromSettings
import com.zenberel.delivery.ui.profile.ProfileScreens.openProfile
import com.zenberel.delivery.ui.profile.ProfileScreens.texts
import com.zenberel.delivery.ui.profile.ProfileScreens.waitFor
import com.zenberel.delivery.ui.profile.settings.blocks.DateRequisiteView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The settings blocks of dates and bank accounts, in the sections the profile's settings open,
 * against the backend stand-in.
 */
@RunWith(AppTestRunner::class)
class SettingsBlocksTest {

    private val server = BackendServer.shared

    @Test
    fun aCourierGivesTheDateOfBirthInThePersonalDataAndItReachesTheStandIn() {
        val phone = "+905550001101"
        val editor = openFromSettings(openProfile(phone) { email = "ayse@example.com" }, "profileSectionPersonal")
        val date = editor.window.decorView.all<DateRequisiteView>().single()
        assertTrue("dateOfBirthTitle" in texts(date))

        date.performClick()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // No birth date lies in the future.
        assertTrue(picker.datePicker.maxDate <= System.currentTimeMillis())
        picker.updateDate(1990, 4, 17)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(getMainLooper()).idle()
        assertTrue("May 17, 1990" in texts(date))
        click(editor, R.id.action)

        waitFor { editor.isFinishing }
        assertEquals("1990-05-17", server.requisite(phone, "date_of_birth"))
    }

    @Test
    fun aCourierChangesTheBankAndTheAccountTypeAndTheStandInKeepsThem() {
        val phone = "+905550001102"
        val main = openProfile(phone) {
            server.giveRequisite(phone, "bank_id", "101")
            server.giveRequisite(phone, "bank_account_type", "1")
        }
        val editor = openFromSettings(main, "profileSectionBank")
        val spinner = editor.window.decorView.all<Spinner>().single()
        // The banks the stand-in lists, after the empty choice, the courier's own picked.
        waitFor { spinner.adapter?.count == 3 && spinner.selectedItemPosition == 1 }
        assertTrue("bank_account_type_checking" in texts(editor))

        spinner.setSelection(2)
        shadowOf(getMainLooper()).idle()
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

        click(editor, R.id.clickArea)
        waitFor { "genericError" in texts(editor) }
        assertNull(server.requisite(phone, "bank_account_type"))
    }
}
