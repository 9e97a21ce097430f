package com.zenberel.delivery.ui.authorization.registration

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper.getMainLooper
import android.provider.MediaStore
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import codeinput.CodeInput
import com.zenberel.delivery.AppStart
import com.zenberel.delivery.AppTestRunner
import com.zenberel.delivery.DApplication
import com.zenberel.delivery.R
import com.zenberel.delivery.model.registration.RegistrationRepository
import com.zenberel.delivery.ui.authorization.AuthorizationFlowFragment
import com.zenberel.delivery.ui.authorization.number.NumberFragment
import com.zenberel.delivery.ui.camera.SelectImageUtils
import com.zenberel.delivery.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import ru.mibetec.model.shared.registration.ConfirmationTransport
import ru.mibetec.model.shared.registration.VerificationSpec
import ru.mibetec.ui.camera.CameraActivity
import java.io.File

@RunWith(AppTestRunner::class)
class RegistrationFormTest {

    private val app get() = ApplicationProvider.getApplicationContext<DApplication>()

    /**
     * Each test's app has a data directory of its own, while FileProvider keeps the roots it read
     * first for the rest of the run: they are read again for this app.
     */
    @Before
    fun forgetFileProviderRoots() {
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    @Test
    fun aNewCourierFillsTheFormAndTheStandInHoldsTheAnswersAndPhotos() {
        val phone = "905551112233"
        val (activity, form) = openForm(phone)
        // Step 1: region, names, e-mail, face photo.
        click(form.requireView().findViewById<TextView>(R.id.regionText).parent as View)
        val sheet = ShadowDialog.getLatestDialog()
        clickText(sheet.window!!.decorView, "Ankara")
        type(form, "name", "Ayse")
        type(form, "surname", "Yilmaz")
        type(form, "email", "ayse@example.com")
        takePhoto(activity, form, "face_photo")
        next(form)
        // Step 2: id, iban, two documents.
        type(form, "id_card_number", "12345678901")
        type(form, "iban", "TR33 0006 1005 1978 6457 8413 26")
        pickFile(activity, form, "tax_document_pdf", "tax.pdf")
        pickFile(activity, form, "address_document_pdf", "address.pdf")
        next(form)
        // Step 3: vehicle, working type, driving licence.
        choose(form, "vehicle_type_id", "Bicycle")
        choose(form, "working_type", app.getString(R.string.working_type_self_employed))
        pickFile(activity, form, "tax_plate_record_pdf", "plate.pdf")
        takePhoto(activity, form, "driving_license_front_photo")
        next(form)
        waitFor { BackendServer.shared.registrationAnswers(phone) != null }

        val answers = BackendServer.shared.registrationAnswers(phone)!!
        assertEquals("Ayse", answers["name"])
        assertEquals("2", answers["region_id"])
        assertEquals("TR330006100519786457841326", answers["iban"])
        assertEquals("2", answers["vehicle_type_id"])
        val files = BackendServer.shared.courier(phone)!!.requisiteFiles
        assertTrue(files["face_photo"]!!.second.isNotEmpty())
        assertEquals("%PDF tax", String(files["tax_document_pdf"]!!.second))
        assertEquals("%PDF plate", String(files["tax_plate_record_pdf"]!!.second))
        // Registered and signed in, the courier goes on to the main screen.
        waitFor { shadowOf(activity).peekNextStartedActivity()?.component?.className == MainActivity::class.java.name }
    }

    @Test
    fun anEmptyRequiredFieldIsRefusedOnScreen() {
        val (_, form) = openForm("905551112234")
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
            val (_, form) = openForm("905551112235")
            // The last step's page is laid out beside the first; the promo code is asked there.
            val promo = waitForView(form, 2, "promo_code") as EditText
            val message = (promo.parent as View).findViewById<TextView>(R.id.promoCodeValidationMessage)

            promo.setText("WRONG")
            waitFor { message.text.toString() == app.getString(R.string.promoCodeInvalid) }
            promo.setText("WELCOME")
            waitFor { message.text.toString() == app.getString(R.string.promoCodeValid) }
        } finally {
            BackendServer.shared.setConfig("is_referral_program_enabled", false)
        }
    }

    @Test
    fun aRetakenPhotoIsTheOneTheFieldKeeps() {
        val (activity, form) = openForm("905551112236")
        takePhoto(activity, form, "face_photo", retakeWith = 80)

        val preview = page(form).findViewById<android.widget.ImageView>(R.id.photoPreview)
        assertEquals(80, (preview.drawable as android.graphics.drawable.BitmapDrawable).bitmap.width)
    }

    // ---- helpers ----

    private fun openForm(phone: String): Pair<FragmentActivity, Fragment> {
        val screen = AppStart.follow(AppStart.intent(app, ""))
        val list = screen.findViewById<RecyclerView>(R.id.languagesRecyclerView)
        list.getChildAt(1).performClick()
        idle()
        val activity = AppStart.follow(shadowOf(screen).nextStartedActivity) as FragmentActivity
        val flow = activity.supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments }
            .filterIsInstance<AuthorizationFlowFragment>().single()
        val number = flow.childFragmentManager.findFragmentById(flow.containerId) as NumberFragment
        val field = number.presenter.javaClass.getDeclaredField("registrationProvider").apply { isAccessible = true }
        val repository = field.get(number.presenter) as RegistrationRepository
        repository.requestVerificationCode(phone, false).blockingGet()
        repository.verifyPhone(phone, CodeInput.Code(BackendServer.shared.lastSmsCode(phone)!!)).blockingGet()
        val spec = VerificationSpec(ConfirmationTransport.SMS, null, false)
        flow.innerNavigation.router.navigateTo(RegistrationFormFragmentFactory(spec))
        idle()
        return activity to flow.childFragmentManager.findFragmentById(flow.containerId)!!
    }

    private fun pager(form: Fragment) = form.requireView().findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.viewPager)

    /** The page of the step [index] (the one shown unless given). */
    private fun page(form: Fragment, index: Int = pager(form).currentItem): View =
        form.childFragmentManager.fragments.filterIsInstance<RegistrationStepFragment>()
            .single { it.getStepIndex() == index }.requireView()

    private fun waitForView(form: Fragment, step: Int, tag: String): View {
        waitFor { form.childFragmentManager.fragments.any { it is RegistrationStepFragment && it.getStepIndex() == step && it.view?.findViewWithTag<View>(tag) != null } }
        return page(form, step).findViewWithTag(tag)
    }

    private fun type(form: Fragment, param: String, text: String) {
        page(form).findViewWithTag<EditText>(param).setText(text)
        idle()
    }

    private fun choose(form: Fragment, param: String, title: String) {
        val group = page(form).findViewWithTag<RadioGroup>(param)
        clickText(group, title)
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { dialog ->
            clickText(dialog.window!!.decorView, app.getString(R.string.freelance_confirmation_self_employed_button))
        }
    }

    private fun next(form: Fragment) {
        page(form).findViewById<Button>(R.id.nextButton).performClick()
        idle()
    }

    /**
     * The courier opens the camera flow from the field and the device's camera writes a picture
     * (40 pixels wide); with [retakeWith] the courier takes it again (that wide) from the preview.
     * The courier keeps the last one.
     */
    private fun takePhoto(activity: FragmentActivity, form: Fragment, param: String, retakeWith: Int? = null) {
        click(page(form).findViewWithTag(param))
        val toCamera = shadowOf(activity).nextStartedActivityForResult
        val camera = Robolectric.buildActivity(CameraActivity::class.java, toCamera.intent).setup().get()
        shoot(camera, 40)
        if (retakeWith != null) {
            click(camera.findViewById(R.id.retakeButton))
            shoot(camera, retakeWith)
        }
        click(camera.findViewById(R.id.acceptButton))
        assertTrue(camera.isFinishing)
        shadowOf(activity).receiveResult(toCamera.intent, shadowOf(camera).resultCode, shadowOf(camera).resultIntent)
        idle()
    }

    /** The device's camera, started by the camera screen, writes a picture [width] pixels wide. */
    private fun shoot(camera: Activity, width: Int) {
        idle()
        val capture = shadowOf(camera).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.action)
        SelectImageUtils.getCameraOutputFile(app).apply { parentFile!!.mkdirs() }.outputStream().use {
            Bitmap.createBitmap(width, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
        shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_OK, null)
        idle()
    }

    /** The courier opens the document picker from the field and picks a file of the device. */
    private fun pickFile(activity: FragmentActivity, form: Fragment, param: String, name: String) {
        click(page(form).findViewWithTag(param))
        clickText(ShadowDialog.getLatestDialog().window!!.decorView, app.getString(R.string.registration_file_help_continue))
        val toPicker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, toPicker.intent.action)
        val file = File(app.cacheDir, "device/$name").apply { parentFile!!.mkdirs(); writeText("%PDF " + name.substringBefore('.')) }
        shadowOf(activity).receiveResult(toPicker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        idle()
    }

    private fun click(view: View) {
        view.performClick()
        idle()
    }

    /** Taps the view showing [text] under [root], or the row holding it that takes the tap. */
    private fun clickText(root: View, text: String) {
        var view = find(root) { it is TextView && it.text.toString() == text }!!
        while (!view.hasOnClickListeners() && view.parent is View) view = view.parent as View
        click(view)
    }

    private fun find(view: View, match: (View) -> Boolean): View? = when {
        match(view) -> view
        view is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), match) }
        else -> null
    }

    private fun idle() = repeat(3) {
        shadowOf(getMainLooper()).idle()
        Thread.sleep(20)
    }

    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5_000
        while (!condition() && System.currentTimeMillis() < deadline) idle()
        assertTrue(condition())
    }
}
