package ru.mibetec.ui.qr_scanner

import androidx.fragment.app.FragmentFactory
import q5.d_2

class QrScannerScreen(private val hint: String) : d_2 {
    /**
     * Each call returns a new fragment carrying the stored hint.
     */
    override fun a(factory: FragmentFactory): QrScannerFragment {
        return QrScannerFragment.newInstance(hint)
    }
}
