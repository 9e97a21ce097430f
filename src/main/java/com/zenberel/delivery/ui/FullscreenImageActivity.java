/*
 * Shows one image file across the whole window. The path comes from the launch intent, the file is
 * decoded to a bitmap and displayed scaled down to fit without cropping or enlarging, and a screen
 * view is recorded on every resume.
 */
package com.zenberel.delivery.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import app.di.BaseActivity;

import ru.mibetec.model.analytics.Analytics;
import ru.mibetec.model.analytics.screens.Screens;

public class FullscreenImageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requires the launching intent to carry extras. If the file cannot be read or decoded,
        // decodeFile returns null and the view stays empty.
        String imagePath = getIntent().getExtras().getString("INTENT_PARAM_IMAGE");
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);

        ImageView iv = new ImageView(this);
        iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        iv.setImageBitmap(bitmap);

        setContentView(iv);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.trackScreen(Screens.fullscreenImage);
    }
}
