package app.barcode;

import com.google.mlkit.common.sdkinternal.MlKitContext;
import com.google.mlkit.vision.barcode.internal.BarcodeScannerFactory;

import java.util.Objects;

/**
 * The entry point of the barcode reading API.
 *
 */
public abstract class BarcodeScanning {

  /** Gets a {@link BarcodeScanner} instance with custom options. */
  public static BarcodeScanner getClient(BarcodeScannerOptions options) {
    // Throws with this message on null options before any client is looked up.
    Objects.requireNonNull(options, "You must provide a valid BarcodeScannerOptions.");
    return MlKitContext.getInstance().get(BarcodeScannerFactory.class).create(options);
  }
}
