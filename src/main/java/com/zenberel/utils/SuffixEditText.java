/*
 * An EditText that paints a suffix string just after the typed text and colours its error
 * messages. onFinishInflate copies the text colour and size into a separate paint. onDraw measures
 * the text with that paint and draws the suffix 10 px past its end, on the text baseline.
 */
package com.zenberel.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Html;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.EditText;

import app.resources.ColorRes;

public class SuffixEditText extends EditText {

	TextPaint textPaint = new TextPaint();
	private String suffix = "";
	private final float suffixOffset = 10f;

	public SuffixEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onDraw(Canvas c) {
		super.onDraw(c);
		// An empty field shows no suffix.
		if (getText().length() == 0) {
			return;
		}

		// The end of the text is its measured width plus the left padding: 80 px of text with 16
		// px of padding puts the suffix at x = 106.
		int endX = (int) textPaint.measureText(getText().toString()) + getPaddingLeft();
		c.drawText(suffix, endX + suffixOffset, getBaseline(), textPaint);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		textPaint.setColor(getCurrentTextColor());
		textPaint.setTextSize(getTextSize());
		textPaint.setTextAlign(Paint.Align.LEFT);
	}

	@Override
	public void setError(CharSequence error) {
		// Null clears the error directly, without any HTML wrapping.
		if (error == null) {
			super.setError(null);
			return;
		}
		// The mask drops alpha so only RGB is formatted: 0xFFD32F2F becomes 0xD32F2F, written as
		// d32f2f in the font tag.
		int color = getContext().getResources().getColor(ColorRes.error_text) & 0xffffff;
		super.setError(Html.fromHtml(String.format("<font color='#%s'>%s</font>", Integer.toHexString(color), error)));
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}
}
