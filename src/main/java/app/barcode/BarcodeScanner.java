package app.barcode;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.google.android.gms.common.api.OptionalModuleApi;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.interfaces.Detector;

import java.util.List;

/**
 * Scanner client for barcodes.
 *
 */
public interface BarcodeScanner extends Detector<List<Barcode>>, OptionalModuleApi {

  /**
   * Closes this scanner; also invoked when the observed lifecycle is destroyed.
   */
  @Override
  @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
  void close();
}
