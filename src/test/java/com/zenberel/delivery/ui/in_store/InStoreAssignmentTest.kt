package com.zenberel.delivery.ui.in_store

import android.Manifest
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Rect
import android.media.Image
import android.view.View
import android.view.ViewGroup
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy
import androidx.camera.core.impl.TagBundle
import androidx.camera.core.impl.utils.ExifData
import androidx.camera.view.PreviewView
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.zenberel.delivery.AppStart
import com.zenberel.delivery.AppTestRunner
import com.zenberel.delivery.DApplication
import com.zenberel.delivery.R
import com.zenberel.delivery.ui.contract.ContractCourier
import com.zenberel.delivery.ui.main.MainActivity
import com.zenberel.delivery.ui.main.MainPath
import com.zenberel.delivery.ui.main.MainTab
import java.nio.ByteBuffer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A courier on a contract with a store arrives there and takes an order by its QR code, against the stand-in. */
@RunWith(AppTestRunner::class)
@Config(qualifiers = "w411dp-h1600dp")
class InStoreAssignmentTest {

    private val app = ApplicationProvider.getApplicationContext<DApplication>()
    private val server = BackendServer.shared

    /** Signs [phone] in on a contract whose store has [order] ready under [code], opens the store's screen from the route. */
    private fun openStore(phone: String, order: Int, code: String): MainActivity {
        AppStart.signIn(app, phone)
        ContractCourier.prepare(app, phone, addresses = emptyList())
        server.setStoreAssignment(phone, 77, "Migros, Besiktas", 41.043, 29.005)
        server.addStoreOrder(phone, code, order)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        MainActivity.start(app, MainPath.fromTab(MainTab.CONTRACT_ROUTE))
        val screen = AppStart.follow(shadowOf(app).nextStartedActivity) as MainActivity
        AppStart.waitFor { screen.findViewById<View>(R.id.storeLocationButton) != null }
        screen.requireViewById<View>(R.id.storeLocationButton).performClick()
        AppStart.waitFor { screen.findViewById<View>(R.id.actionButtonTitle) != null }
        return screen
    }

    private fun MainActivity.actionTitle() = requireViewById<android.widget.TextView>(R.id.actionButtonTitle).text.toString()

    /** Arrives at the store through the store screen's action button, then opens the QR scanner with it. */
    private fun arriveAndScan(screen: MainActivity, phone: String): PreviewView {
        AppStart.waitFor { screen.actionTitle() == app.getString(R.string.arrivalButtonTitle) }
        (screen.requireViewById<View>(R.id.actionButtonTitle).parent as View).performClick()
        AppStart.waitFor { server.storeAssignment(phone).status == "available" }
        AppStart.waitFor { screen.actionTitle() == app.getString(R.string.availableButtonTitle) }
        (screen.requireViewById<View>(R.id.actionButtonTitle).parent as View).performClick()
        var preview: PreviewView? = null
        AppStart.waitFor { preview = screen.window.decorView.findPreview(); preview?.controller != null }
        return preview!!
    }

    @Test
    fun theCourierArrivesAtTheStoreAndTakesTheOrderWhoseQrCodeTheCameraSees() {
        val phone = "+905551500001"
        val order = server.addOrder(null, addresses = listOf(Triple("Migros, Besiktas", 41.043, 29.005), Triple("Levent Cd. 4", 41.08, 29.01)))
        val screen = openStore(phone, order, "ORDER-$order")

        val preview = arriveAndScan(screen, phone)
        assertEquals(1, server.storeAssignment(phone).arrivals.size)
        preview.showFrame(qrFrame("ORDER-$order"))

        AppStart.waitFor { server.storeAssignment(phone).acquiredOrderIds == listOf(order) }
        AppStart.waitFor { screen.window.decorView.findPreview() == null }
        AppStart.waitFor { screen.actionTitle() == app.getString(R.string.waitingForStoreButtonTitle) }
    }

    @Test
    fun aCodeTheStoreDoesNotHoldTakesNoOrder() {
        val phone = "+905551500002"
        val order = server.addOrder(null, addresses = listOf(Triple("Migros, Besiktas", 41.043, 29.005), Triple("Levent Cd. 8", 41.08, 29.01)))
        val screen = openStore(phone, order, "ORDER-$order")

        val preview = arriveAndScan(screen, phone)
        preview.showFrame(qrFrame("SOMETHING-ELSE"))

        AppStart.waitFor { app.getString(R.string.acquireOrderError) in AppStart.visibleTexts(screen.window.decorView) }
        assertEquals(emptyList<Int>(), server.storeAssignment(phone).acquiredOrderIds)
        assertEquals("available", server.storeAssignment(phone).status)
    }

    private fun View.findPreview(): PreviewView? = when (this) {
        is PreviewView -> this
        is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).findPreview() }
        else -> null
    }

    /** The luminance of a picture of a QR code holding [text], as the camera gives it. */
    private fun qrFrame(text: String): Frame {
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240)
        val bytes = ByteArray(matrix.width * matrix.height) { i ->
            (if (matrix.get(i % matrix.width, i / matrix.width)) Color.BLACK else 0xFF).toByte()
        }
        return Frame(matrix.width, matrix.height, bytes)
    }

    /** The camera device: hands [frame] to the analyzer the scanner gave the preview's controller. */
    private fun PreviewView.showFrame(frame: Frame) {
        val analysis = androidx.camera.view.CameraController::class.java.getDeclaredField("mImageAnalysis")
            .apply { isAccessible = true }.get(controller) as ImageAnalysis
        val analyzer = ImageAnalysis::class.java.getDeclaredField("mSubscribedAnalyzer")
            .apply { isAccessible = true }.get(analysis) as ImageAnalysis.Analyzer
        analyzer.analyze(frame)
    }

    /** One grey camera frame. */
    private class Frame(private val width: Int, private val height: Int, private val luminance: ByteArray) : ImageProxy {
        private var crop = Rect(0, 0, width, height)
        override fun close() {}
        override fun getCropRect() = crop
        override fun setCropRect(rect: Rect?) { crop = rect ?: Rect(0, 0, width, height) }
        override fun getFormat() = android.graphics.ImageFormat.YUV_420_888
        override fun getHeight() = height
        override fun getWidth() = width
        override fun getPlanes(): Array<ImageProxy.PlaneProxy> = arrayOf(object : ImageProxy.PlaneProxy {
            override fun getRowStride() = width
            override fun getPixelStride() = 1
            override fun getBuffer(): ByteBuffer = ByteBuffer.wrap(luminance)
        })
        override fun getImageInfo(): ImageInfo = object : ImageInfo {
            override fun getTagBundle(): TagBundle = TagBundle.emptyBundle()
            override fun getTimestamp() = 0L
            override fun getRotationDegrees() = 0
            override fun getSensorToBufferTransformMatrix() = Matrix()
            override fun populateExifData(exifBuilder: ExifData.Builder) {}
        }
        override fun getImage(): Image? = null
    }
}
