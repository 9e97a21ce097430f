/*
 * Implements CaptionResolver by opening a QR scanner screen that shows the given hint.
 */
package com.zenberel.delivery.navigation

import ru.mibetec.ui.in_store_assignment.acquire_order.CaptionResolver
import ru.mibetec.ui.qr_scanner.QrScannerScreen

class InStoreAssignmentScreenFactory : CaptionResolver {

    override fun resolve(hint: String): QrScannerScreen {
        return QrScannerScreen(hint)
    }
}
