/*
 * Shows a Compose camera preview, scans QR codes from it and passes the decoded text to the view
 * model. When the preview surface is ready, the callback stores the PreviewView, connects the
 * Preview use case to it and rebuilds the camera controller and barcode scanner in setupCamera.
 * Analysis results arrive on the main executor, and the first barcode's raw value goes to
 * onQrCodeScanned. The previewClick callback starts focus and metering at a point, which needs
 * setupCamera to have run first because cameraController is lateinit.
 */
package ru.mibetec.ui.qr_scanner

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.camera.core.FocusMeteringAction
import androidx.camera.core.MeteringPoint
import androidx.camera.core.Preview
import androidx.camera.view.CameraController
import androidx.camera.view.LifecycleCameraController
import androidx.camera.view.PreviewView
import androidx.camera.mlkit.vision.MlKitAnalyzer
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.core.content.ContextCompat
import app.barcode.BarcodeScanner
import app.barcode.BarcodeScannerOptions
import app.barcode.BarcodeScanning
import com.borzodelivery.base.ui.compose.theme.LocalDesignColors
import com.borzodelivery.base.ui.compose.theme.designColors
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import com.borzodelivery.base.ui.compose.theme.Palette
import ru.mibetec.base.ui.base.BaseMvvmFragment
import ru.mibetec.model.analytics.screens.Screen
import ru.mibetec.model.analytics.screens.Screens

class QrScannerFragment :
    BaseMvvmFragment<QrScannerViewModel, QrScannerViewModel.Contract>() {

    companion object {
        /**
         * Puts the hint in the arguments under "hint", the same key the hint property reads, so it
         * is restored when the fragment is recreated.
         */
        fun newInstance(hint: String): QrScannerFragment {
            val fragment = QrScannerFragment()
            fragment.arguments = Bundle().apply {
                putString("hint", hint)
            }
            return fragment
        }
    }

    /**
     * Needs the fragment to be created through newInstance: a missing arguments bundle or key
     * throws.
     */
    val hint: String by lazy {
        requireArguments().getString("hint")!!
    }
    override val analyticsScreen: Screen
        get() = Screens.qrScanner
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()

    private lateinit var barcodeScanner: BarcodeScanner
    private lateinit var cameraController: LifecycleCameraController
    private val preview = Preview.Builder().build()
    /**
     * Held only while the view exists: set in previewSurfaceReady and cleared in onDestroyView.
     */
    private var previewView: PreviewView? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ComposeView {
        return createComposeView {
            val state = viewModel.stateFlow.collectAsState().value
            // remember builds the colors once per composition instead of on every recomposition.
            val uiSettings = remember {
                designColors(true, Palette.defaultPalette)
            }
            CompositionLocalProvider(
                LocalDesignColors provides uiSettings
            ) {
                // Each previewSurfaceReady call runs setupCamera again, so the camera setup is
                // replaced rather than added to.
                QrScannerView(
                    state = state,
                    previewClick = {
                        focusOnPoint(it)
                    },
                    previewSurfaceReady = { pw ->
                        previewView = pw
                        preview.setSurfaceProvider(pw.surfaceProvider)
                        setupCamera()
                    }
                )
            }
        }
    }

    private fun focusOnPoint(point: MeteringPoint) {
        val action = FocusMeteringAction.Builder(point).build()
        // The safe call skips focusing while the controller has no bound camera.
        cameraController.cameraControl?.startFocusAndMetering(action)
    }

    /* Настраиваем сканирование картинок с камеры
    * 1) создаем контроллер
    * 2) выбираем сканер с типом qr
    * 3) берем mainExecutor и слушатель, который определяет,
    * как мы будем обрабатывать полученное значение
    * 4) привязываем к LifeCycle фрагмента
    * 5) добавляем превью на view
    * */
    private fun setupCamera() {
        // Unbinds the previous controller and closes the previous scanner so that a repeated
        // surface callback does not leave an old pair still running.
        if (::cameraController.isInitialized) {
            cameraController.unbind()
        }
        if (::barcodeScanner.isInitialized) {
            barcodeScanner.close()
        }
        cameraController = LifecycleCameraController(requireContext())
        val options = BarcodeScannerOptions.Builder().setBarcodeFormats(
            256 // QR code
        ).build()
        barcodeScanner = BarcodeScanning.getClient(options)

        // The analyzer and its result listener both run on the main executor, so onQrCodeScanned
        // is called on the main thread, with results in view coordinates.
        cameraController.setImageAnalysisAnalyzer(
            ContextCompat.getMainExecutor(requireContext()),
            MlKitAnalyzer(
                listOf(barcodeScanner),
                CameraController.COORDINATE_SYSTEM_VIEW_REFERENCED,
                ContextCompat.getMainExecutor(requireContext())
            ) { result: MlKitAnalyzer.Result? ->
                val barcodeResults = result?.getValue(barcodeScanner)
                // Frames that have no result, an empty list or a null first entry are ignored.
                if ((barcodeResults == null) ||
                    (barcodeResults.size == 0) ||
                    (barcodeResults.first() == null)
                ) {
                    return@MlKitAnalyzer
                }

                // Only the first barcode is used, and one with no raw value is dropped. Every
                // analysed frame that holds a readable code calls onQrCodeScanned again.
                barcodeResults[0].rawValue?.let {
                    viewModel.onQrCodeScanned(it)
                }
            }
        )

        // The camera starts and stops with this fragment's lifecycle.
        cameraController.bindToLifecycle(this)
        // Non-null here because the callback sets previewView just before calling setupCamera.
        previewView!!.controller = cameraController
    }

    override fun onBackPressed(): Boolean {
        viewModel.close()
        // Returning true marks the back press as handled after the view model is told to close.
        return true
    }

    override fun handleEffect(eff: QrScannerViewModel.Contract) {}

    override fun onDestroy() {
        super.onDestroy()
        executor.shutdown()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the reference so the destroyed view is not kept alive by the fragment.
        previewView = null
    }
}
