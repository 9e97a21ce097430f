// Stand-in for ML Kit's barcode scanner factory (com.google.mlkit:barcode-scanning), which is not
// served here: makes the scanner BarcodeScanning.getClient hands out, one per call.
package com.google.mlkit.vision.barcode.internal;

import app.barcode.BarcodeScanner;
import app.barcode.BarcodeScannerOptions;

public class BarcodeScannerFactory {
    public BarcodeScanner create(BarcodeScannerOptions options) {
        return new BarcodeScannerImpl(options);
    }
}
