/*
 * Round-trips QR codes: ZXing draws text as a bitmap and the ML Kit scanner reads it back, while a
 * blank white image must give no barcodes.
 */
package app.barcode

import android.graphics.Bitmap
import android.graphics.Color
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BarcodeScanningTest {

    /**
     * Each pixel index i maps to column i % width and row i / width; at width 200, i = 401 is x 1,
     * y 2.
     */
    private fun qrBitmap(text: String): Bitmap {
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200)
        val pixels = IntArray(matrix.width * matrix.height) { i ->
            if (matrix.get(i % matrix.width, i / matrix.width)) Color.BLACK else Color.WHITE
        }
        return Bitmap.createBitmap(matrix.width, matrix.height, Bitmap.Config.ARGB_8888).apply {
            setPixels(pixels, 0, matrix.width, 0, 0, matrix.width, matrix.height)
        }
    }

    /**
     * A new client limited to QR codes, so other formats aren't reported.
     */
    private fun scanner() = BarcodeScanning.getClient(
        BarcodeScannerOptions.Builder().setBarcodeFormats(Barcode.FORMAT_QR_CODE).build()
    )

    @Test
    fun decodesQrCodeFromBitmap() {
        // Rotation 0 reads the bitmap as drawn; the Task's result is read straight away.
        val barcodes = scanner().process(InputImage.fromBitmap(qrBitmap("order:12345"), 0)).result

        assertEquals(1, barcodes.size)
        assertEquals("order:12345", barcodes[0].rawValue)
        assertEquals(Barcode.FORMAT_QR_CODE, barcodes[0].format)
    }

    @Test
    fun imageWithoutCodeGivesEmptyList() {
        // Erased to white, the image holds no code.
        val blank = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }

        assertTrue(scanner().process(InputImage.fromBitmap(blank, 0)).result.isEmpty())
    }
}
