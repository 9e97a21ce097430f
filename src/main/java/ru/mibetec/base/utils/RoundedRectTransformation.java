/*
 * Crops a bitmap to its centred square and draws it onto a new bitmap as a rounded rectangle. The
 * corner radius is given in dp and converted to pixels once, at construction.
 */
package ru.mibetec.base.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

public class RoundedRectTransformation implements Transformation {
    private final int cornerRadius;

    public RoundedRectTransformation(Resources res, int cornerRadiusDp) {
        // Converting once here means every transform reuses the same pixel radius.
        cornerRadius = DimensionExtensionsKt.dpToPxInt(res, cornerRadiusDp);
    }

    @Override
    public Bitmap transform(Bitmap bitmap) {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());

        int x = (bitmap.getWidth() - size) / 2;
        int y = (bitmap.getHeight() - size) / 2;

        Bitmap squaredBitmap = Bitmap.createBitmap(bitmap, x, y, size, size);

        // The source is recycled only when the crop produced a new bitmap, because createBitmap
        // may return the source itself when no crop is needed.
        if (squaredBitmap != bitmap) {
            bitmap.recycle();
        }

        Bitmap output = Bitmap.createBitmap(size, size, bitmap.getConfig());
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Shader shader = new BitmapShader(squaredBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);

        canvas.drawRoundRect(0f, 0f, size, size, cornerRadius, cornerRadius, paint);

        squaredBitmap.recycle();

        return output;
    }

    @Override
    public String key() {
        return "rounded_rect";
    }
}
