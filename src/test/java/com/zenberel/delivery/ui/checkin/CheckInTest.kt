package com.zenberel.delivery.ui.checkin

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.net.Uri
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import androidx.test.core.app.ApplicationProvider
import androidx.work.ListenableWorker
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.Worker
import backend.BackendServer
import com.zenberel.delivery.AppStart
import com.zenberel.delivery.AppTestRunner
import com.zenberel.delivery.DApplication
import com.zenberel.delivery.R
import com.zenberel.delivery.click
import com.zenberel.delivery.dialog
import com.zenberel.delivery.find
import com.zenberel.delivery.ui.authorization.registration.RegistrationDevice
import com.zenberel.delivery.ui.authorization.verify.VerifyCodeView
import com.zenberel.delivery.ui.checkin.delayed.DelayedCheckInActivity
import com.zenberel.delivery.ui.checkin.oy_app.OyAppCheckInActivity
import com.zenberel.delivery.ui.orders.OrderDetailsActivity
import com.zenberel.delivery.ui.orders.openOrder
import com.zenberel.delivery.ui.orders.texts
import com.zenberel.delivery.testWorkerParameters
import com.zenberel.delivery.ui.orders.waitUntil
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import io.intercom.android.sdk.Intercom
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import ru.mibetec.model.checkin.retry.worker.RetryOfflineRequestsWorker

/** The check-in at an order's point, from the order's action button, for a courier with an active order. */
@RunWith(AppTestRunner::class)
class CheckInTest {

    private val server = BackendServer.shared

    /**
     * Opens the order of [phone] (its first point set up by [prepare]), starts the first point and taps the
     * button that checks in at it; gives the screen and the point's id.
     */
    private fun checkInAtFirstPoint(phone: String, prepare: (pointId: Int) -> Unit = {}): Pair<OrderDetailsActivity, Int> {
        val (screen, id) = openOrder(phone) { prepare(server.order(it)!!.points.first().id) }
        screen.findViewById<View>(R.id.primaryButtonView).performClick()
        waitUntil { dialog("pointExecutionStartedMessage") != null }
        click(dialog("pointExecutionStartedMessage")!!, "ok")
        waitUntil { screen.window.decorView.find("order_item_button_done") != null }
        screen.findViewById<View>(R.id.primaryButtonView).performClick()
        return screen to server.order(id)!!.points.first().id
    }

    /** The check-in dialog's view with [text] (a check-in type, a step's text). */
    private fun checkInStep(text: String): View = dialog(text) ?: error("No '$text' in the check-in")

    /** Waits for the screen [from] starts, opens it as the host would and gives it with the intent that started it. */
    private fun startedScreen(from: Activity): Pair<Activity, Intent> {
        waitUntil { shadowOf(from).peekNextStartedActivity() != null }
        val intent = shadowOf(from).nextStartedActivity
        return AppStart.follow(intent) to intent
    }

    @Test
    fun aPointThatTakesOnlyASimpleCheckInIsCheckedInAtOnce() {
        val (screen, pointId) = checkInAtFirstPoint("+905550001201")

        waitUntil { server.checkIn(pointId) != null }
        assertEquals("simple", server.checkIn(pointId)!!.method)
        waitUntil { screen.window.decorView.find("order_item_folded_button_arrived_storage") != null }
    }

    @Test
    fun aCheckInTheServerDoesNotTakeIsQueuedAndSentByTheRetryWorker() {
        val app = ApplicationProvider.getApplicationContext<DApplication>()
        server.failCheckIns(2)
        val (_, pointId) = checkInAtFirstPoint("+905550001205")
        waitUntil { dialog("checkInQueuedMessage") != null }
        assertNull(server.checkIn(pointId))
        val work = WorkManager.getInstance(app).getWorkInfosForUniqueWork(RetryOfflineRequestsWorker.WORK_NAME).get()
        assertEquals(listOf(WorkInfo.State.ENQUEUED), work.map { it.state })

        val factory = app.workManagerConfiguration.workerFactory
        fun retry() = (factory.createWorkerWithDefaultFallback(app, RetryOfflineRequestsWorker::class.java.name, testWorkerParameters()) as Worker).doWork()
        assertEquals(ListenableWorker.Result.retry(), retry())
        assertNull(server.checkIn(pointId))
        assertEquals(ListenableWorker.Result.success(), retry())
        assertEquals("simple", server.checkIn(pointId)!!.method)
    }

    @Test
    fun theRecipientsCodeChecksInButAWrongOneIsRefused() {
        val (screen, pointId) = checkInAtFirstPoint("+905550001202") { server.setPointCheckIn(it, listOf("simple", "code")) }
        waitUntil { dialog("check_in_method_title_code") != null }
        click(checkInStep("check_in_method_title_code"), "check_in_method_title_code")

        val (codeScreen, intent) = startedScreen(screen)
        waitUntil { codeScreen.window.decorView.find("RESEND_TIMER") != null }
        val sent = requireNotNull(server.recipientCode(pointId))
        val codeView = codeScreen.findViewById<VerifyCodeView>(R.id.verifyCodeView)
        codeView.code = if (sent == "1111") "2222" else "1111"
        codeScreen.findViewById<View>(R.id.submitButton).performClick()
        waitUntil { dialog("INVALID_CODE_ERROR") != null }
        assertNull(server.checkIn(pointId))
        assertEquals("", codeView.code)

        codeView.code = sent
        codeScreen.findViewById<View>(R.id.submitButton).performClick()
        waitUntil { codeScreen.isFinishing }
        assertEquals("code", server.checkIn(pointId)!!.method)
        shadowOf(screen).receiveResult(intent, shadowOf(codeScreen).resultCode, null)
        waitUntil { dialog("codeCheckInCompletedMessage") != null }
    }

    @Test
    fun theClientsCodeChecksIn() {
        val (screen, pointId) = checkInAtFirstPoint("+905550001203") {
            server.setPointCheckIn(it, listOf("simple", "client_code"), clientCode = "A-77")
        }
        waitUntil { dialog("check_in_method_title_client_code") != null }
        click(checkInStep("check_in_method_title_client_code"), "check_in_method_title_client_code")

        val (codeScreen, _) = startedScreen(screen)
        codeScreen.findViewById<EditText>(R.id.editText).setText("A-77")
        codeScreen.findViewById<View>(R.id.buttonSubmit).performClick()
        waitUntil { codeScreen.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(codeScreen).resultCode)
        assertEquals("client_code", server.checkIn(pointId)!!.method)
    }

    @Test
    fun aPhotoFromTheCameraChecksIn() {
        val (screen, pointId) = checkInAtFirstPoint("+905550001206") { server.setPointCheckIn(it, listOf("simple", "photo")) }
        waitUntil { dialog("check_in_method_title_photo") != null }

        val device = RegistrationDevice(ApplicationProvider.getApplicationContext()).apply { activity = screen }
        device.takePhoto(checkInStep("check_in_method_title_photo").find("check_in_method_title_photo")!!.parent as View)
        waitUntil { server.checkIn(pointId) != null }
        assertEquals("photo", server.checkIn(pointId)!!.method)
    }

    @Test
    fun theRecipientsSignatureWithTheirNameChecksInButNotWithoutIt() {
        server.setConfig("is_recipient_details_required", true)
        try {
            val (screen, pointId) = checkInAtFirstPoint("+905550001208") { server.setPointCheckIn(it, listOf("simple", "signature")) }
            waitUntil { dialog("check_in_method_title_signature") != null }
            click(checkInStep("check_in_method_title_signature"), "check_in_method_title_signature")

            val (signScreen, intent) = startedScreen(screen)
            val pad = signScreen.findViewById<ViewGroup>(R.id.frmPaintHere).getChildAt(0)
            listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP).forEachIndexed { i, action ->
                pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10f + 40 * i, 10f + 20 * i, 0))
            }
            val bar = signScreen.findViewById<ViewGroup>(R.id.topToolbar)
            val done = bar.getChildAt(bar.childCount - 1)
            done.performClick()
            waitUntil { dialog("courier_recipient_all_fields_are_empty") != null }
            assertFalse(signScreen.isFinishing)

            signScreen.findViewById<EditText>(R.id.fullNameEditText).setText("Ayse Yilmaz")
            signScreen.findViewById<EditText>(R.id.positionEditText).setText("Manager")
            done.performClick()
            assertTrue(signScreen.isFinishing)
            shadowOf(screen).receiveResult(intent, shadowOf(signScreen).resultCode, shadowOf(signScreen).resultIntent)
            waitUntil { server.checkIn(pointId) != null }
            assertEquals("signature" to "Ayse Yilmaz", server.checkIn(pointId)!!.let { it.method to it.recipientName })
        } finally {
            server.setConfig("is_recipient_details_required", null)
        }
    }

    @Test
    fun aPackageIsVerifiedBeforeTheCheckInTypesAndAWrongCodeIsShown() {
        checkInAtFirstPoint("+905550001204") { server.setPointCheckIn(it, listOf("simple", "code"), packageCode = "PKG-1") }
        waitUntil { dialog("packageVerificationTitle") != null }
        val step = checkInStep("packageVerificationTitle")
        assertTrue(step.texts().toString(), "1/2" in step.texts())

        step.findViewById<EditText>(R.id.editText).setText("PKG-2")
        step.findViewById<View>(R.id.buttonSubmit).performClick()
        waitUntil { checkInStep("packageVerificationTitle").find("packageVerificationWrongCode") != null }

        step.findViewById<EditText>(R.id.editText).setText("PKG-1")
        step.findViewById<View>(R.id.buttonSubmit).performClick()
        waitUntil { dialog("check_in_method_title_code") != null }
        assertTrue("2/2" in checkInStep("check_in_method_title_code").texts())
    }

    /** Checks in at the first point of [phone]'s order, whose recipient pays cash on delivery by [codPaymentTypes], as [chosen]. */
    private fun payAtFirstPoint(phone: String, codPaymentTypes: List<String>, chosen: String, prepare: (pointId: Int) -> Unit = {}): Pair<OrderDetailsActivity, Int> {
        val (screen, pointId) = checkInAtFirstPoint(phone) {
            server.setPointCheckIn(it, listOf("delayed"), codPaymentTypes)
            prepare(it)
        }
        waitUntil { dialog(chosen) != null }
        click(checkInStep(chosen), chosen)
        return screen to pointId
    }

    @Test
    fun cashTakenChecksThePointIn() {
        val (screen, pointId) = payAtFirstPoint("+905550001211", listOf("cash", "razorpay"), "check_in_method_title_cash")

        waitUntil { server.checkIn(pointId) != null }
        assertEquals("cash" to "succeeded", server.codPayment(pointId)!!.let { it.kind to it.status })
        assertEquals("delayed", server.checkIn(pointId)!!.method)
        waitUntil { screen.window.decorView.find("order_item_folded_button_arrived_storage") != null }
    }

    @Test
    fun aPaymentLinkIsShownAsQrSharedAndTextedAndItsPaymentChecksIn() {
        val (screen, pointId) = payAtFirstPoint("+905550001212", listOf("cash", "razorpay"), "check_in_method_title_delayed_link") {
            server.setPointTerms(it, "Ayse", "905321112233")
        }
        waitUntil { shadowOf(screen).peekNextStartedActivity() != null }
        val intent = shadowOf(screen).nextStartedActivity
        // Made again as after a rotation: the fragment manager rebuilds the payment screen.
        val linkScreen = Robolectric.buildActivity(DelayedCheckInActivity::class.java, intent).setup().recreate().get()
        val payment = server.codPayment(pointId)!!
        waitUntil { linkScreen.findViewById<ImageView>(R.id.qrCodeImage).drawable != null }

        linkScreen.findViewById<View>(R.id.shareLinkViaAppButton).performClick()
        val shared = shadowOf(linkScreen).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.contains("pay/${payment.id}"))

        linkScreen.findViewById<View>(R.id.shareLinkViaSmsButton).performClick()
        waitUntil { payment.smsSentTo.isNotEmpty() && linkScreen.window.decorView.find("REFRESH_IN") != null }
        assertEquals(listOf("905321112233"), payment.smsSentTo)
        assertNull(server.checkIn(pointId))

        server.settleCodPayment(payment.id, paid = true)
        waitUntil { dialog("PAYMENT_SUCCESS") != null }
        click(dialog("PAYMENT_SUCCESS")!!, "ok")
        assertEquals(Activity.RESULT_OK, shadowOf(linkScreen).resultCode)
        assertEquals("delayed", server.checkIn(pointId)!!.method)
        shadowOf(screen).receiveResult(intent, Activity.RESULT_OK, null)
        waitUntil { screen.window.decorView.find("order_item_folded_button_arrived_storage") != null }
    }

    @Test
    fun anOyQrPaymentShowsItsOutcomeFromTheServer() {
        val (screen, pointId) = payAtFirstPoint("+905550001213", listOf("oy_qris"), "check_in_method_title_oy_qris")
        waitUntil { shadowOf(screen).peekNextStartedActivity() != null }
        val oyScreen = Robolectric.buildActivity(OyAppCheckInActivity::class.java, shadowOf(screen).nextStartedActivity).setup().recreate().get()
        assertTrue(oyScreen.window.decorView.texts().contains("oy_app_check_in_title"))
        assertEquals("oy_app", server.codPayment(pointId)!!.kind)

        server.settleCodPayment(server.codPayment(pointId)!!.id, paid = false, message = "QR expired")
        waitUntil { dialog("QR expired") != null }
        click(dialog("QR expired")!!, "ok")
        assertTrue(oyScreen.isFinishing)
        assertNull(server.checkIn(pointId))
    }

    @Test
    fun aCardPaymentThroughTap2GoCanBeRepeatedAfterAnErrorAndSucceedsAtTheServer() {
        server.setCourierConfig("is_tap_to_go_enabled", true)
        val app = ApplicationProvider.getApplicationContext<DApplication>()
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.tap2go.softpos" })
        val (screen, pointId) = payAtFirstPoint("+905550001214", listOf("ibox", "cash"), "check_in_method_title_ibox")

        waitUntil { shadowOf(screen).peekNextStartedActivity()?.action == "com.tap2go.softpos.acceptpayment" }
        val payment = shadowOf(screen).nextStartedActivity
        assertEquals(150.0, payment.getDoubleExtra("Amount", 0.0), 0.001)
        app.sendBroadcast(Intent("com.tap2go.softpos.payment.NOTIFICATION").putExtra("Notification", "ERROR").putExtra("Data", "Card declined"))
        waitUntil { screen.window.decorView.find("Card declined") != null }

        click(screen.window.decorView, "webapp_checkin_button_repeat_pay")
        assertEquals("com.tap2go.softpos.acceptpayment", shadowOf(screen).nextStartedActivity.action)
        app.sendBroadcast(Intent("com.tap2go.softpos.payment.NOTIFICATION").putExtra("Notification", "FINISHED"))
        waitUntil { screen.window.decorView.find("webapp_checkin_screen_title_succeed") != null }
        assertEquals("card" to "succeeded", server.codPayment(pointId)!!.let { it.kind to it.status })
        assertEquals("delayed", server.checkIn(pointId)!!.method)
    }

    @Test
    fun aPhotoOfTheCashOnDeliveryMoneyIsOwedOnceThePointsAreDoneAndCompletesTheOrder() {
        val (screen, id) = openOrder("+905550001215") { server.owePaymentPhotos(it, codPhoto = true); server.completeOrder(it) }
        waitUntil { screen.window.decorView.find("order_payment_button") != null }
        assertEquals("active", server.order(id)!!.status)
        screen.findViewById<View>(R.id.primaryButtonView).performClick()
        waitUntil { dialog("photoSourceCamera") != null }

        var camera = dialog("photoSourceCamera")!!.find("photoSourceCamera")!!
        while (!camera.hasOnClickListeners()) camera = camera.parent as View
        RegistrationDevice(ApplicationProvider.getApplicationContext()).apply { activity = screen }.takePhoto(camera)
        waitUntil { dialog("codPhotoUploadedMessage") != null }
        assertNotNull(server.paymentPhotos(id)!!.codPhoto)
        assertEquals("completed", server.order(id)!!.status)
    }

    @Test
    fun aPhotoOfTheMoneyHandedBackComesFromTheGalleryAndAPickOfNothingIsRefused() {
        val (screen, id) = openOrder("+905550001216") { server.owePaymentPhotos(it, codPhoto = false, backpayment = "40.00"); server.completeOrder(it) }
        waitUntil { screen.window.decorView.find("order_payment_button") != null }
        fun pick(file: File?) {
            screen.findViewById<View>(R.id.primaryButtonView).performClick()
            waitUntil { dialog("photoSourceGallery") != null }
            click(dialog("photoSourceGallery")!!, "photoSourceGallery")
            val picker = shadowOf(screen).nextStartedActivityForResult
            assertEquals(103, picker.requestCode)
            shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(file?.let(Uri::fromFile)))
        }
        pick(null)
        waitUntil { dialog("imageLoadFailedMessage") != null }
        click(dialog("imageLoadFailedMessage")!!, "OK")
        assertNull(server.paymentPhotos(id)!!.backpaymentPhoto)

        pick(File(screen.cacheDir, "money.jpg").apply {
            outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        })
        waitUntil { dialog("backpaymentPhotoUploadedMessage") != null }
        assertNotNull(server.paymentPhotos(id)!!.backpaymentPhoto)
        assertEquals("completed", server.order(id)!!.status)
    }

    @Test
    fun threeWrongPackageCodesEndTheCheckInWithTheSupportChat() {
        checkInAtFirstPoint("+905550001207") { server.setPointCheckIn(it, listOf("simple"), packageCode = "PKG-1") }
        waitUntil { dialog("packageVerificationTitle") != null }
        val step = checkInStep("packageVerificationTitle")

        repeat(3) {
            step.findViewById<EditText>(R.id.editText).setText("PKG-$it$it")
            step.findViewById<View>(R.id.buttonSubmit).performClick()
            waitUntil { step.findViewById<View>(R.id.buttonSubmit).isShown }
        }
        waitUntil { dialog("verification_failed_title") != null }
        click(dialog("verification_failed_title")!!, "verification_failed_open_chat")
        assertTrue(Intercom.client().isMessengerOpen)
    }
}
