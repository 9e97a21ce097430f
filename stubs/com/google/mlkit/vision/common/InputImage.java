// Stand-in for ML Kit's InputImage (com.google.mlkit:vision-common), which is not served here: an
// image to detect in, either a Bitmap or a camera frame's luminance (Y) plane.
package com.google.mlkit.vision.common;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

public class InputImage {
    /** NV21: a camera frame whose first width*height bytes are the luminance plane. */
    public static final int IMAGE_FORMAT_NV21 = 17;

    @Nullable private final Bitmap bitmap;
    @Nullable private final byte[] luminance;
    private final int width;
    private final int height;
    private final int rotationDegrees;

    private InputImage(@Nullable Bitmap bitmap, @Nullable byte[] luminance, int width, int height, int rotationDegrees) {
        this.bitmap = bitmap;
        this.luminance = luminance;
        this.width = width;
        this.height = height;
        this.rotationDegrees = rotationDegrees;
    }

    /**
     * No check on rotationDegrees here; ML Kit accepts only 0, 90, 180 or 270.
     */
    public static InputImage fromBitmap(Bitmap bitmap, int rotationDegrees) {
        return new InputImage(bitmap, null, bitmap.getWidth(), bitmap.getHeight(), rotationDegrees);
    }

    /** A frame in {@code format} (only {@link #IMAGE_FORMAT_NV21}): its luminance plane is read. */
    public static InputImage fromByteArray(byte[] bytes, int width, int height, int rotationDegrees, int format) {
        // ML Kit also accepts IMAGE_FORMAT_YV12; this stub rejects every format but NV21.
        if (format != IMAGE_FORMAT_NV21) {
            throw new IllegalArgumentException("Unsupported image format: " + format);
        }
        return new InputImage(null, bytes, width, height, rotationDegrees);
    }

    @Nullable
    public Bitmap getBitmapInternal() {
        return bitmap;
    }

    @Nullable
    public byte[] getLuminance() {
        return luminance;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getRotationDegrees() {
        return rotationDegrees;
    }
}
