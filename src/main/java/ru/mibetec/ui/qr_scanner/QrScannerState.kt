package ru.mibetec.ui.qr_scanner

/** What the QR scanner screen shows over the camera preview: the hint telling what to scan. */
data class QrScannerState(val hint: String)
