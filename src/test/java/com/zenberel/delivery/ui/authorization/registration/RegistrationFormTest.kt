/*
 * Walks a new courier through the three-step registration form with RegistrationDevice, then
 * checks what BackendServer received: the answers, the uploaded files and the move to
 * MainActivity. Each test reaches the form through openForm with a phone number of its own, so
 * each test has its own courier. Fields are found by tags equal to their parameter names on the
 * page of the step the ViewPager2 shows, so page() is read again after every next(). The referral
 * setting changed on the shared backend is reset in finally.
 */
package com.zenberel.delivery.ui.authorization.registration

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager2.widget.ViewPager2
import backend.BackendServer
import com.zenberel.delivery.AppStart
import com.zenberel.delivery.AppTestRunner
import com.zenberel.delivery.DApplication
import com.zenberel.delivery.R
import com.zenberel.delivery.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The paged registration form (V1) a new courier of Turkey fills after confirming the phone. */
@RunWith(AppTestRunner::class)
class RegistrationFormTest {

    private val app = ApplicationProvider.getApplicationContext<DApplication>()
    private val device = RegistrationDevice(app)

    @Test
    fun aNewCourierFillsTheFormAndTheStandInHoldsTheAnswersAndPhotos() {
        val phone = "905551112233"
        val form = openForm(phone)
        // Step 1: region, names, e-mail, face photo.
        device.click(page(form).findViewById<TextView>(R.id.regionText).parent as View)
        device.clickText(ShadowDialog.getLatestDialog().window!!.decorView, "Ankara")
        type(form, "name", "Ayse")
        type(form, "surname", "Yilmaz")
        type(form, "email", "ayse@example.com")
        device.takePhoto(page(form).findViewWithTag("face_photo"))
        next(form)
        // Step 2: id, iban, two documents.
        type(form, "id_card_number", "12345678901")
        // Typed with spaces; the backend is expected to receive the IBAN with them removed.
        type(form, "iban", "TR33 0006 1005 1978 6457 8413 26")
        device.pickFile(page(form).findViewWithTag("tax_document_pdf"), "tax.pdf")
        device.pickFile(page(form).findViewWithTag("address_document_pdf"), "address.pdf")
        next(form)
        // Step 3: vehicle, working type (self-employed, so the tax plate is asked), driving licence.
        choose(form, "vehicle_type_id", "Bicycle")
        choose(form, "working_type", app.getString(R.string.working_type_self_employed))
        device.pickFile(page(form).findViewWithTag("tax_plate_record_pdf"), "plate.pdf")
        device.takePhoto(page(form).findViewWithTag("driving_license_front_photo"))
        next(form)
        device.waitFor { BackendServer.shared.registrationAnswers(phone) != null }

        val answers = BackendServer.shared.registrationAnswers(phone)!!
        assertEquals("Ayse", answers["name"])
        // Choices are sent as ids, and both the chosen region and the chosen vehicle are expected
        // as 2.
        assertEquals("2", answers["region_id"])
        assertEquals("TR330006100519786457841326", answers["iban"])
        assertEquals("2", answers["vehicle_type_id"])
        val files = BackendServer.shared.courier(phone)!!.requisiteFiles
        // requisiteFiles maps a field tag to a pair whose second part is the uploaded bytes. Each
        // PDF holds the text that pickFile wrote.
        assertTrue(files["face_photo"]!!.second.isNotEmpty())
        assertEquals("%PDF tax", String(files["tax_document_pdf"]!!.second))
        assertEquals("%PDF plate", String(files["tax_plate_record_pdf"]!!.second))
        // Registered and signed in, the courier goes on to the main screen.
        device.waitFor { shadowOf(device.activity).peekNextStartedActivity()?.component?.className == MainActivity::class.java.name }
    }

    @Test
    fun anEmptyRequiredFieldIsRefusedOnScreen() {
        val form = openForm("905551112234")
        // Pressing next with nothing filled in must keep the pager on step 0 and show the
        // required-field error in a dialog.
        next(form)

        // The first step stays, and the courier is told what is missing.
        assertEquals(0, pager(form).currentItem)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertTrue(app.getString(R.string.errorRequiredFieldEmpty) in AppStart.visibleTexts(dialog.window!!.decorView))
    }

    @Test
    fun aPromoCodeIsCheckedAtTheStandIn() {
        BackendServer.shared.addPromoCode("WELCOME")
        BackendServer.shared.setConfig("is_referral_program_enabled", true)
        try {
            val form = openForm("905551112235")
            // The last step's page is laid out beside the first; the promo code is asked there.
            device.waitFor { stepPage(form, 2)?.findViewWithTag<View>("promo_code") != null }
            val promo = stepPage(form, 2)!!.findViewWithTag<EditText>("promo_code")
            val message = (promo.parent as View).findViewById<TextView>(R.id.promoCodeValidationMessage)

            // The message under the field is expected to change once the backend has answered for
            // the current text. Only the added WELCOME code counts as valid.
            promo.setText("WRONG")
            device.waitFor { message.text.toString() == app.getString(R.string.promoCodeInvalid) }
            promo.setText("WELCOME")
            device.waitFor { message.text.toString() == app.getString(R.string.promoCodeValid) }
        } finally {
            // Switched back even when an assertion fails, because BackendServer.shared outlives
            // this test.
            BackendServer.shared.setConfig("is_referral_program_enabled", false)
        }
    }

    @Test
    fun aRetakenPhotoIsTheOneTheFieldKeeps() {
        val form = openForm("905551112236")
        // A first shot 40 pixels wide, then a retake 80 pixels wide. A preview bitmap 80 pixels
        // wide shows that the retake replaced the first picture.
        device.takePhoto(page(form).findViewWithTag("face_photo"), retakeWith = 80)

        val preview = page(form).findViewById<ImageView>(R.id.photoPreview)
        assertEquals(80, (preview.drawable as BitmapDrawable).bitmap.width)
    }

    /** The paged form the sign-in flow opens for the new courier of [phone] once the code screen has confirmed it. */
    private fun openForm(phone: String): Fragment {
        val flow = device.openSignIn()
        // Phones are given with the 90 dial code, which is stripped here because confirmNewPhone
        // adds it back as its default dialCode.
        device.confirmNewPhone(phone.removePrefix("90"))
        // Once the code is accepted, the form is expected in the flow's own container, replacing
        // the phone screens.
        device.waitFor { flow.childFragmentManager.findFragmentById(flow.containerId) is RegistrationFormFragment }
        return flow.childFragmentManager.findFragmentById(flow.containerId)!!
    }

    private fun pager(form: Fragment) = form.requireView().findViewById<ViewPager2>(R.id.viewPager)

    private fun stepPage(form: Fragment, index: Int): View? =
        form.childFragmentManager.fragments.filterIsInstance<RegistrationStepFragment>().singleOrNull { it.getStepIndex() == index }?.view

    /** The page of the step shown. */
    private fun page(form: Fragment): View = stepPage(form, pager(form).currentItem)!!

    private fun type(form: Fragment, param: String, text: String) {
        page(form).findViewWithTag<EditText>(param).setText(text)
        // Idled so that text watchers and posted work run before the next field is typed.
        device.idle()
    }

    /** Chooses [title] in the choice of [param]; a confirmation that follows is answered with the same choice. */
    private fun choose(form: Fragment, param: String, title: String) {
        device.clickText(page(form).findViewWithTag<RadioGroup>(param), title)
        // A confirmation dialog appears only after some choices. Whatever the choice, it is
        // answered with the self-employed button.
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { dialog ->
            device.clickText(dialog.window!!.decorView, app.getString(R.string.freelance_confirmation_self_employed_button))
        }
    }

    private fun next(form: Fragment) = device.click(page(form).findViewById<Button>(R.id.nextButton))
}
