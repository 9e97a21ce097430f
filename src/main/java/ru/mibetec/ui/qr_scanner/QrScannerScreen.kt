/*
 * Navigation screen that creates QrScannerFragment with the given hint whenever Cicerone navigates
 * to it.
 */
package ru.mibetec.ui.qr_scanner

import androidx.fragment.app.FragmentFactory
import com.github.terrakok.cicerone.androidx.FragmentScreen

class QrScannerScreen(private val hint: String) : FragmentScreen {
    override fun createFragment(factory: FragmentFactory): QrScannerFragment {
        return QrScannerFragment.newInstance(hint)
    }
}
