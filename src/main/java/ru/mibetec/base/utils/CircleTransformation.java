/*
 * Crops a bitmap to its centred square, then paints that square through a shader onto a new bitmap
 * as an anti-aliased circle, for use as a Picasso transformation.
 */
package ru.mibetec.base.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

public class CircleTransformation implements Transformation {
    @Override
    public Bitmap transform(Bitmap bitmap) {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());

        // These offsets centre the square crop; for example, a 300x200 bitmap gives size 200, x 50
        // and y 0.
        int x = (bitmap.getWidth() - size) / 2;
        int y = (bitmap.getHeight() - size) / 2;

        Bitmap squaredBitmap = Bitmap.createBitmap(bitmap, x, y, size, size);

        if (squaredBitmap != bitmap) {
            bitmap.recycle();
        }

        Bitmap output = Bitmap.createBitmap(size, size, bitmap.getConfig());
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Shader shader = new BitmapShader(squaredBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);

        // The circle is centred in the square and touches all four edges.
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);

        squaredBitmap.recycle();

        return output;
    }

    @Override
    public String key() {
        return "circle";
    }
}
