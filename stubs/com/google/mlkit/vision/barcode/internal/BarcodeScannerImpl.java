// Stand-in for ML Kit's on-device barcode scanner (com.google.mlkit:barcode-scanning), which is
// not served here. It hands decoding on to ZXing (com.google.zxing:core): the image's luminance
// is binarized and read for the formats the options name (all formats for 0). One barcode per
// image at most; an image without one gives an empty list. Runs on the calling thread and
// answers with a finished Task.
package com.google.mlkit.vision.barcode.internal;

import android.graphics.Bitmap;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.barcode.BarcodeScanner;
import app.barcode.BarcodeScannerOptions;

class BarcodeScannerImpl implements BarcodeScanner {
    private static final Map<Integer, BarcodeFormat> FORMATS = new LinkedHashMap<>();

    static {
        FORMATS.put(Barcode.FORMAT_CODE_128, BarcodeFormat.CODE_128);
        FORMATS.put(Barcode.FORMAT_CODE_39, BarcodeFormat.CODE_39);
        FORMATS.put(Barcode.FORMAT_CODE_93, BarcodeFormat.CODE_93);
        FORMATS.put(Barcode.FORMAT_CODABAR, BarcodeFormat.CODABAR);
        FORMATS.put(Barcode.FORMAT_DATA_MATRIX, BarcodeFormat.DATA_MATRIX);
        FORMATS.put(Barcode.FORMAT_EAN_13, BarcodeFormat.EAN_13);
        FORMATS.put(Barcode.FORMAT_EAN_8, BarcodeFormat.EAN_8);
        FORMATS.put(Barcode.FORMAT_ITF, BarcodeFormat.ITF);
        FORMATS.put(Barcode.FORMAT_QR_CODE, BarcodeFormat.QR_CODE);
        FORMATS.put(Barcode.FORMAT_UPC_A, BarcodeFormat.UPC_A);
        FORMATS.put(Barcode.FORMAT_UPC_E, BarcodeFormat.UPC_E);
        FORMATS.put(Barcode.FORMAT_PDF417, BarcodeFormat.PDF_417);
        FORMATS.put(Barcode.FORMAT_AZTEC, BarcodeFormat.AZTEC);
    }

    private final MultiFormatReader reader = new MultiFormatReader();
    private volatile boolean closed;

    BarcodeScannerImpl(BarcodeScannerOptions options) {
        List<BarcodeFormat> formats = new ArrayList<>();
        for (Map.Entry<Integer, BarcodeFormat> entry : FORMATS.entrySet()) {
            if (options.getFormats() == Barcode.FORMAT_ALL_FORMATS || (options.getFormats() & entry.getKey()) != 0) {
                formats.add(entry.getValue());
            }
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        reader.setHints(hints);
    }

    /**
     * ML Kit runs detection on a background executor and completes the task later; here the caller
     * waits for the decode.
     */
    @Override
    public synchronized Task<List<Barcode>> process(InputImage image) {
        if (closed) {
            return Task.forException(new IllegalStateException("This detector is already closed!"));
        }
        try {
            // The image's rotationDegrees is never applied, whereas ML Kit rotates the image
            // before detecting and returns every barcode it finds.
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(luminanceOf(image))));
            return Task.forResult(Collections.singletonList(new Barcode(formatOf(result.getBarcodeFormat()), result.getText())));
        } catch (NotFoundException e) {
            return Task.forResult(Collections.<Barcode>emptyList());
        } catch (RuntimeException e) {
            return Task.forException(e);
        } finally {
            reader.reset();
        }
    }

    private static LuminanceSource luminanceOf(InputImage image) {
        Bitmap bitmap = image.getBitmapInternal();
        if (bitmap != null) {
            int[] pixels = new int[image.getWidth() * image.getHeight()];
            bitmap.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
            return new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels);
        }
        return new PlanarYUVLuminanceSource(image.getLuminance(), image.getWidth(), image.getHeight(),
                0, 0, image.getWidth(), image.getHeight(), false);
    }

    private static int formatOf(BarcodeFormat format) {
        for (Map.Entry<Integer, BarcodeFormat> entry : FORMATS.entrySet()) {
            if (entry.getValue() == format) {
                return entry.getKey();
            }
        }
        return Barcode.FORMAT_UNKNOWN;
    }

    @Override
    public void close() {
        closed = true;
    }
}
