package app.barcode;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.google.android.gms.common.api.g_2;

import app.vision.ObservableListener;

/**
 * Scanner client for barcodes.
 *
 */
public interface BarcodeScanner extends ObservableListener, g_2 {

  /**
   * Closes this scanner; also invoked when the observed lifecycle is destroyed.
   */
  @Override
  @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
  void close();
}
