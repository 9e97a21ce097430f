package app.barcode;

import app.common.Preconditions;

import com.google.mlkit.common.sdkinternal.i_2;

/**
 * The entry point of the barcode reading API.
 *
 */
public abstract class BarcodeScanning {

  /** Gets a {@link BarcodeScanner} instance with custom options. */
  public static BarcodeScanner getClient(BarcodeScannerOptions options) {
    // Throws with this message on null options before any client is looked up.
    Preconditions.checkNotNull(options, "You must provide a valid BarcodeScannerOptions.");
    return ((com.google.mlkit.vision.barcode.internal.d_2) i_2.c()
        .a(com.google.mlkit.vision.barcode.internal.d_2.class)).a(options);
  }
}
