package app.barcode;

import java.util.Objects;
import java.util.concurrent.Executor;

/**
 * Configuration class for the barcode scanner. This lets you filter barcodes by formats.
 *
 */
public class BarcodeScannerOptions {
  private final int formats;
  private final Executor executor;
  private final boolean allowManualInput;

  BarcodeScannerOptions(int formats, boolean allowManualInput, Executor executor) {
    this.formats = formats;
    this.allowManualInput = allowManualInput;
    this.executor = executor;
  }

  /**
   * Returns the bitmask of barcode formats to detect.
   */
  public final int getFormats() {
    return formats;
  }

  public final Executor getExecutor() {
    return executor;
  }

  public final boolean isAllowManualInput() {
    return allowManualInput;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    if (!(obj instanceof BarcodeScannerOptions)) {
      return false;
    }
    BarcodeScannerOptions other = (BarcodeScannerOptions) obj;
    return formats == other.formats
        && allowManualInput == other.allowManualInput
        && Objects.equals(executor, other.executor);
  }

  /**
   * Hashes the same fields that equals compares, so equal options produce equal hashes.
   */
  @Override
  public int hashCode() {
    return Objects.hash(formats, allowManualInput, executor);
  }

  /**
   * Builder to create {@link BarcodeScannerOptions}.
   *
   */
  public static class Builder {
    /**
     * Stays 0 if setBarcodeFormats is never called.
     */
    private int formats = 0;
    private boolean allowManualInput;
    private Executor executor;

    /**
     * Accepts the formats you want to detect; all given values are combined into one bitmask.
     */
    public Builder setBarcodeFormats(int primaryFormat, int... vararg) {
      // Replaces formats from any earlier call instead of adding to them; setBarcodeFormats(1, 2, 4)
      // yields 7.
      formats = primaryFormat;
      // An explicit null array is accepted and leaves only primaryFormat.
      if (vararg != null) {
        for (int i = 0; i < vararg.length; i++) {
          formats |= vararg[i];
        }
      }
      return this;
    }

    public BarcodeScannerOptions build() {
      return new BarcodeScannerOptions(formats, allowManualInput, executor);
    }
  }
}
