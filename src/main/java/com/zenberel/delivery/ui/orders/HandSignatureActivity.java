/*
 * Lets the user draw a signature with a finger and returns the result to the screen that started
 * this one. onCreate places a SignatureView in the frmPaintHere frame and adds clear and done
 * buttons to the toolbar; the recipient name and position fields appear only when the app config
 * requires recipient details. On done, the drawing is rendered onto a white bitmap and the fields
 * are validated under the same flag. The image is then saved through SelectImageUtils.saveImage,
 * and the screen finishes with RESULT_OK, or with RESULT_CANCELED if saving fails.
 */
package com.zenberel.delivery.ui.orders;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import app.resources.ColorRes;
import app.resources.DrawableResources;
import app.resources.ResourceIds;
import app.resources.ResourceIds2;
import app.resources.ResourceIdsPrimary;

import com.google.android.material.textfield.TextInputLayout;
import com.zenberel.delivery.ui.ActivityBar;
import com.zenberel.delivery.ui.camera.SelectImageUtils;

import java.io.IOException;
import java.util.HashMap;

import ru.mibetec.base.logging.Log;
import ru.mibetec.base.ui.alerts.DAlertDialog;
import ru.mibetec.base.utils.DimensionExtensionsKt;
import ru.mibetec.model.analytics.Analytics;
import ru.mibetec.model.analytics.screens.Screens;
import ru.mibetec.model.appconfig.AppConfigProvider;

/**
 * Экран электронной подписи
 */
public class HandSignatureActivity extends HandSignatureBaseActivity {

    private SignatureView signatureView;
    private EditText fullNameInput;
    private EditText positionInput;

    /**
     * Read in onCreate and onDoneClicked without a null check, so it must be assigned before
     * onCreate reaches the config check.
     */
    AppConfigProvider appConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceIdsPrimary.activity_hand_signature);
        View recipientFieldsLayout = findViewById(ResourceIds2.recipientFieldsLayout);
        positionInput = findViewById(ResourceIds2.positionEditText);
        fullNameInput = findViewById(ResourceIds2.fullNameEditText);
        TextInputLayout positionInputLayout = findViewById(ResourceIds2.positionInputLayout);
        TextInputLayout fullNameInputLayout = findViewById(ResourceIds2.fullNameInputLayout);
        // Built in code and added to the frmPaintHere frame with width and height -1, which is
        // MATCH_PARENT, so it fills the frame.
        signatureView = new SignatureView(this);
        ActivityBar bar = findViewById(ResourceIds2.topToolbar);

        // The title comes from the "title" extra that HandSignatureBaseActivity.startHandSignature
        // puts in the intent.
        String activityTitle = getIntent().getStringExtra("title");
        bar.setTitle(activityTitle);
        bar.createIconButton(DrawableResources.ic_clear_24dp, 0, this::onClearClicked);
        bar.createIconButton(DrawableResources.ic_done_24dp, ColorRes.colorTextHeader, this::onDoneClicked);

        ((FrameLayout) findViewById(ResourceIds2.frmPaintHere)).addView(signatureView, -1, -1);
        signatureView.requestFocus();

        // The same config flag later decides whether onDoneClicked insists on both fields, so
        // hidden fields are never demanded.
        if (appConfig.getConfig().isRecipientDetailsRequired()) {
            recipientFieldsLayout.setVisibility(View.VISIBLE);
        } else {
            recipientFieldsLayout.setVisibility(View.GONE);
        }

        // The " *" mark is added to both hints whether or not the fields are visible.
        appendRequiredMark(positionInputLayout);
        appendRequiredMark(fullNameInputLayout);
    }

    @Override
    protected boolean isBackButtonVisible() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.trackScreen(Screens.HAND_SIGNATURE);
    }

    private void onClearClicked(View view) {
        signatureView.clear();
    }

    private void onDoneClicked(View view) {
        // The bitmap takes the view's current size. The stroke bitmap is transparent wherever
        // nothing was drawn, so filling with white first gives the saved image a white background.
        Bitmap b = Bitmap.createBitmap(signatureView.getWidth(), signatureView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.WHITE);
        signatureView.draw(c);

        // Показываем предупреждение если поля пустые, в зависимости от настроек
        if (appConfig.getConfig().isRecipientDetailsRequired()) {
            // Both-empty is checked first so the user sees one combined message. Otherwise the
            // first empty field is reported; for example, a filled name and an empty position give
            // the position message. Each case returns and keeps the screen open.
            if (TextUtils.isEmpty(fullNameInput.getText()) && TextUtils.isEmpty(positionInput.getText())) {
                DAlertDialog.showMessage(this,
                        getString(ResourceIds.notice_title),
                        getString(ResourceIds.courier_recipient_all_fields_are_empty));
                return;
            } else if (TextUtils.isEmpty(fullNameInput.getText())) {
                DAlertDialog.showMessage(this, getString(ResourceIds.notice_title), getString(ResourceIds.courier_recipient_full_name_is_empty));
                return;
            } else if (TextUtils.isEmpty(positionInput.getText())) {
                DAlertDialog.showMessage(this, getString(ResourceIds.notice_title), getString(ResourceIds.courier_recipient_position_is_empty));
                return;
            }
        }

        // A failed save is logged and the screen finishes with RESULT_CANCELED and no data.
        Intent result = new Intent();
        // Only the image is saved here; the result intent carries the two text fields and the
        // returnable data, not the image.
        try {
            SelectImageUtils.saveImage(this, b);
        } catch (IOException e) {
            e.printStackTrace();
            Log.error("error during saving signature picture: ", e);
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // When recipient details are not required, no check has run, so these may be empty
        // strings.
        result.putExtra("INTENT_PARAM_RECIPIENT_FULL_NAME", fullNameInput.getText().toString());
        result.putExtra("INTENT_PARAM_RECIPIENT_POSITION", positionInput.getText().toString());
        // The Parcelable from the starter is handed back unchanged under the same key, or null if
        // none was set.
        result.putExtra(HandSignatureBaseActivity.INTENT_PARAM_RETURNABLE_DATA, (Parcelable) getIntent().getParcelableExtra(INTENT_PARAM_RETURNABLE_DATA));

        setResult(RESULT_OK, result);
        finish();
    }

    private void appendRequiredMark(TextInputLayout inputLayout) {
        if (inputLayout == null) return;
        inputLayout.setHint(inputLayout.getHint() + " *");
    }

    /**
     * Большой кастомный вью в нём рисуем примитивные линии для подписи на ноге
     */
    static class SignatureView extends View {

        //активные касания
        private final HashMap activePointers;
        //кисть рисования
        private final Paint strokePaint;
        //rendertarget
        private Bitmap strokeBitmap;
        //холст
        private Canvas strokeCanvas;

        /**
         * A 2 dp width with round caps lets consecutive short segments join into a smooth line;
         * the color is the Paint default, black, until clear() sets opaque black.
         */
        public SignatureView(Context context) {
            super(context);
            activePointers = new HashMap();
            setFocusable(true);

            strokePaint = new Paint();
            strokePaint.setAntiAlias(true);
            strokePaint.setStrokeWidth(DimensionExtensionsKt.dpToPxInt(context, 2));
            strokePaint.setStrokeCap(android.graphics.Paint.Cap.ROUND);
        }

        /**
         * Рисует линию по границам, с опр цветом и толщиной
         */
        private void drawStroke(float i_x0, float i_y0, float i_x1, float i_y1) {
            // Strokes go into the offscreen strokeBitmap, and invalidate() makes onDraw copy it to
            // the screen; before the first size change there is no bitmap, so the segment is
            // dropped.
            if (strokeBitmap != null) {
                strokeCanvas.drawLine(i_x0, i_y0, i_x1, i_y1, strokePaint);
            }
            invalidate();
        }

        /**
         * Очищает поверхность для росиования
         */
        public void clear() {
            if (strokeCanvas != null) {
                // CLEAR mode sets every pixel to transparent whatever color is given, leaving an
                // empty surface; before the surface exists, nothing happens.
                strokeCanvas.drawColor(0xFFFFFF, PorterDuff.Mode.CLEAR);
                strokePaint.setColor(0xFF000000);
                invalidate();
            }
        }

        /*
         * @see android.view.View#onDraw(android.graphics.Canvas)
         */
        @Override
        protected void onDraw(Canvas canvas) {
            if (strokeBitmap != null) {
                canvas.drawBitmap(strokeBitmap, 0f, 0f, null);
            }
        }

        /*
         * (non-Javadoc)
         *
         * @see android.view.View#onSizeChanged(int, int, int, int)
         */
        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            // увеличим рабочую поверхность для рисования
            // к сожалению, нет простого способа изменить размеры битмапа, который будет содержимое сохранять,
            // поэтому надо создать новый и привести его состояние в соответствии со старым
            int bw = strokeBitmap != null ? strokeBitmap.getWidth() : 0;
            int bh = strokeBitmap != null ? strokeBitmap.getHeight() : 0;

            // The surface only grows, taking the larger of the old and new size on each axis: a
            // 1080x600 bitmap with a new size of 720x800 becomes 1080x800, while a shrink to
            // 720x500 keeps it unchanged.
            if (bw < w || bh < h) {
                bw = bw < w ? w : bw;
                bh = bh < h ? h : bh;

                Bitmap bmR = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
                Canvas canvasR = new Canvas();
                canvasR.setBitmap(bmR);

                if (strokeBitmap != null) {
                    canvasR.drawBitmap(strokeBitmap, 0, 0, null);
                }

                strokeBitmap = bmR;
                strokeCanvas = canvasR;

                clear();
            }
        }

        /*
         * (non-Javadoc)
         *
         * @see android.view.View#onTouchEvent(android.view.MotionEvent)
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {

            // The raw action is compared, so only the four listed actions are handled; any other
            // action leaves the state untouched but is still consumed.
            int action = event.getAction();

            // A MOVE event can batch several earlier samples, and drawing through each of them
            // keeps fast strokes from becoming long straight jumps.
            int countHistory = event.getHistorySize();
            int countActivePointers = event.getPointerCount();

            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
                for (int iActivePointer = 0; iActivePointer < countActivePointers; iActivePointer++) {
                    // The last known point for this pointer id, or null when the pointer has just
                    // gone down, because UP and CANCEL removed it.
                    PointF activePointerFrom = (PointF) activePointers.get(event.getPointerId(iActivePointer));

                    for (int ih = 0; ih < countHistory; ih++) {

                        if (activePointerFrom != null) {

                            // Each sample is joined to the previous point, which then moves to
                            // that sample. From (10,10) with history (12,11) and (15,13) and
                            // current (18,16), the segments are 10,10-12,11, then 12,11-15,13, and
                            // after the loop 15,13-18,16.
                            drawStroke(event.getHistoricalX(iActivePointer, ih),
                                    event.getHistoricalY(iActivePointer, ih), activePointerFrom.x,
                                    activePointerFrom.y);
                            activePointerFrom.set(event.getHistoricalX(iActivePointer, ih),
                                    event.getHistoricalY(iActivePointer, ih));
                        } else {
                            // With no previous point, the first sample only becomes the start
                            // point, and no segment is drawn for it.
                            activePointerFrom = new PointF(event.getHistoricalX(iActivePointer, ih), event.getHistoricalY(
                                    iActivePointer, ih));
                        }
                    }

                    if (activePointerFrom != null) {
                        drawStroke(event.getX(iActivePointer), event.getY(iActivePointer), activePointerFrom.x,
                                activePointerFrom.y);
                    }

                    activePointers.remove(event.getPointerId(iActivePointer));
                    activePointers.put(event.getPointerId(iActivePointer),
                            new PointF(event.getX(iActivePointer), event.getY(iActivePointer)));
                }
            }

            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                for (int iActivePointer = 0; iActivePointer < countActivePointers; iActivePointer++) {
                    // Forgetting the pointers makes the next touch start a new stroke instead of
                    // joining the last one.
                    activePointers.remove(event.getPointerId(iActivePointer));
                }
            }

            // Returning true for every event, including ACTION_DOWN, keeps the rest of the gesture
            // coming to this view.
            return true;
        }
    }
}
