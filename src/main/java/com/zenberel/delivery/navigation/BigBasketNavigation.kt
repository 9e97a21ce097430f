/*
 * Answers the big-basket feature's screen request with a QR scanner that shows the given hint.
 */
package com.zenberel.delivery.navigation

import ru.mibetec.ui.big_basket.BigBasketScreenFactory
import ru.mibetec.ui.qr_scanner.QrScannerScreen

class BigBasketNavigation : BigBasketScreenFactory {

    override fun createScreen(hint: String): QrScannerScreen =
        QrScannerScreen(hint = hint)
}
