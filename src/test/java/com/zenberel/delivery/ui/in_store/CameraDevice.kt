/*
 * Feeds made-up camera frames to the app's QR scanner under Robolectric, where no camera exists.
 * qrFrame draws text as a ZXing bit matrix and turns it into one luminance byte per pixel, wrapped
 * in a Frame. findPreview finds the PreviewView in a view tree. showFrame then reaches through
 * that preview's CameraController by reflection to the analyzer the scanner subscribed, and calls
 * it with the frame. That analyzer must already be set, which is why the tests wait for the
 * preview's controller before they show a frame.
 */
package com.zenberel.delivery.ui.in_store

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
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import java.nio.ByteBuffer

/** The device's camera, which the host lacks: it shows the QR scanner's analyzer frames of QR codes the tests make. */
object CameraDevice {

    /**
     * Searches depth-first in child order and returns the first PreviewView found, or null if the
     * tree has none.
     */
    fun View.findPreview(): PreviewView? = when (this) {
        is PreviewView -> this
        is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).findPreview() }
        else -> null
    }

    /** The luminance of a picture of a QR code holding [text], as the camera gives it. */
    fun qrFrame(text: String): Frame {
        // The requested 240×240 is only a request; the frame's size is always taken from the
        // matrix itself.
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240)
        // The bytes are row-major: x = i % width and y = i / width, so with width 240 index 481 is
        // x 1, y 2. Color.BLACK truncated to a byte is 0, and 0xFF is the brightest byte, so dark
        // modules read as 0 and light ones as 255.
        val bytes = ByteArray(matrix.width * matrix.height) { i ->
            (if (matrix.get(i % matrix.width, i / matrix.width)) Color.BLACK else 0xFF).toByte()
        }
        return Frame(matrix.width, matrix.height, bytes)
    }

    /** The camera device: hands [frame] to the analyzer the scanner gave the preview's controller. */
    fun PreviewView.showFrame(frame: Frame) {
        // Both fields are private and found by name. If no analyzer has been subscribed yet, the
        // null value fails the cast, so callers must wait for the controller first.
        val analysis = androidx.camera.view.CameraController::class.java.getDeclaredField("mImageAnalysis")
            .apply { isAccessible = true }.get(controller) as ImageAnalysis
        val analyzer = ImageAnalysis::class.java.getDeclaredField("mSubscribedAnalyzer")
            .apply { isAccessible = true }.get(analysis) as ImageAnalysis.Analyzer
        // The frame is analysed synchronously on the calling thread, not on the executor the
        // scanner registered.
        analyzer.analyze(frame)
    }

    /** One grey camera frame. */
    class Frame(private val width: Int, private val height: Int, private val luminance: ByteArray) : ImageProxy {
        /**
         * The crop covers the whole frame until setCropRect changes it, and a null rect restores
         * the full frame.
         */
        private var crop = Rect(0, 0, width, height)
        override fun close() {}
        override fun getCropRect() = crop
        override fun setCropRect(rect: Rect?) { crop = rect ?: Rect(0, 0, width, height) }
        /**
         * The format is reported as YUV_420_888, but only the Y plane exists. Readers that take
         * plane 0 as luminance get the QR picture.
         */
        override fun getFormat() = android.graphics.ImageFormat.YUV_420_888
        override fun getHeight() = height
        override fun getWidth() = width
        /**
         * Each call wraps the same array in a new buffer with position 0, so the analyzer can read
         * it more than once. A row stride equal to the width means rows carry no padding.
         */
        override fun getPlanes(): Array<ImageProxy.PlaneProxy> = arrayOf(object : ImageProxy.PlaneProxy {
            override fun getRowStride() = width
            override fun getPixelStride() = 1
            override fun getBuffer(): ByteBuffer = ByteBuffer.wrap(luminance)
        })
        /**
         * Zero rotation and an identity transform present the frame upright, as drawn.
         */
        override fun getImageInfo(): ImageInfo = object : ImageInfo {
            override fun getTagBundle(): TagBundle = TagBundle.emptyBundle()
            override fun getTimestamp() = 0L
            override fun getRotationDegrees() = 0
            override fun getSensorToBufferTransformMatrix() = Matrix()
            override fun populateExifData(exifBuilder: ExifData.Builder) {}
        }
        /**
         * No platform Image backs the frame; analyzers that need one get null.
         */
        override fun getImage(): Image? = null
    }
}
