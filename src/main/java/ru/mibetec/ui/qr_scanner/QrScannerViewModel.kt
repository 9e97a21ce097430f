/*
 * Holds the hint as screen state, exits the screen through the router and reports scanned codes to
 * the coordinator.
 */
package ru.mibetec.ui.qr_scanner

import com.borzodelivery.base.mvvm.ViewModel
import coordinator.Coordinator
import com.github.terrakok.cicerone.Router

class QrScannerViewModel(
    private val hint: String,
    private val coordinator: Coordinator,
    private val router: Router
) : ViewModel<QrScannerState, QrScannerViewModel.Contract>() {

    interface Contract

    /**
     * The state holds only the hint passed in at construction.
     */
    override fun createInitialState(): QrScannerState {
        return QrScannerState(
            hint = hint
        )
    }

    fun close() {
        router.exit()
    }

    /**
     * The scanned text goes to the coordinator unchanged; this method does not close the screen.
     */
    fun onQrCodeScanned(qrCode: String) {
        coordinator.onQrCodeScanned(qrCode)
    }
}
