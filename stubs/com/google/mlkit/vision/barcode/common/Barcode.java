// Stand-in for ML Kit's Barcode (com.google.mlkit:barcode-scanning), which is not served here: a
// detected barcode's format and raw value, and the format bits BarcodeScannerOptions takes.
package com.google.mlkit.vision.barcode.common;

import androidx.annotation.Nullable;

/**
 * ML Kit's Barcode also gives the bounding box, corner points, value type and display value; this
 * stub holds only the format and the raw value.
 */
public class Barcode {
    public static final int FORMAT_UNKNOWN = -1;
    public static final int FORMAT_ALL_FORMATS = 0;
    public static final int FORMAT_CODE_128 = 1;
    public static final int FORMAT_CODE_39 = 2;
    public static final int FORMAT_CODE_93 = 4;
    public static final int FORMAT_CODABAR = 8;
    public static final int FORMAT_DATA_MATRIX = 16;
    public static final int FORMAT_EAN_13 = 32;
    public static final int FORMAT_EAN_8 = 64;
    public static final int FORMAT_ITF = 128;
    public static final int FORMAT_QR_CODE = 256;
    public static final int FORMAT_UPC_A = 512;
    public static final int FORMAT_UPC_E = 1024;
    public static final int FORMAT_PDF417 = 2048;
    public static final int FORMAT_AZTEC = 4096;

    private final int format;
    @Nullable private final String rawValue;

    public Barcode(int format, @Nullable String rawValue) {
        this.format = format;
        this.rawValue = rawValue;
    }

    public int getFormat() {
        return format;
    }

    /** The barcode's content as text, or null when it is not text. */
    @Nullable
    public String getRawValue() {
        return rawValue;
    }
}
