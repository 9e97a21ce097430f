/*
 * Draws a horizontal row of page indicator dots and marks one of them as selected. Setting the
 * page count, or a change in size, removes all dots, rebuilds only as many as fit the width, and
 * reapplies the selection. The dot image comes from the indicator XML attribute, or
 * page_dot_selector if that attribute is not set.
 */
package com.zenberel.utils;

import static ru.mibetec.base.utils.DimensionExtensionsKt.dpToPxInt;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.resources.DrawableResources;
import res.Styleable;

public class PageControl extends LinearLayout {
	private int pagesCount;
	private int selectedPage;
	private final int indicatorResource;

	public PageControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		TypedArray styledAttributes = context.obtainStyledAttributes(
				attrs, Styleable.PageControl,
				0, 0);
		try {
			// The read sits inside try so that recycle runs even if reading the attribute throws.
			indicatorResource = styledAttributes.getResourceId(Styleable.PageControl_indicator,
					DrawableResources.page_dot_selector);
		} finally {
			styledAttributes.recycle();
		}
	}

	private void addDot() {
		ImageView dot = new ImageView(getContext());
		dot.setImageResource(indicatorResource);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// 6dp on every side, so two neighbouring dots end up 12dp apart.
		int margin = dpToPxInt(this,6);
		params.topMargin = margin;
		params.leftMargin = margin;
		params.rightMargin = margin;
		params.bottomMargin = margin;
		dot.setLayoutParams(params);
		addView(dot);
	}

	private int clamp(int num, int min, int max) {
		return Math.max(min, Math.min(max, num));
	}

	private void relayout(int width) {
		layoutDots(width);
	}

	private void layoutDots(int width) {
		// Width is 0 before the first layout. A setPagesCount made then only stores the count, and
		// the later onSizeChanged builds the dots.
		if (width == 0) return;

		// Capacity is measured from the page_dot bitmap, not from the configured indicator
		// drawable.
		int dotWidth = BitmapFactory.decodeResource(getResources(), DrawableResources.page_dot).getWidth();
		// For example, with 48 px of padding, 36 px of margins and a 24 px dot, a 300 px width
		// gives (300-48)/60 = 4 dots.
		int margins = dpToPxInt(this, 12);
		int paddings = dpToPxInt(this, 16);
		// only as many dots as fit into the available width
		int pagesCapacity = (width - paddings) / (dotWidth + margins);


		removeAllViews();
		for (int i = 0; i < pagesCount && i < pagesCapacity; i++) {
			addDot();
		}
		// Keeps the selection within 0..pagesCount-1; with pagesCount 0 the bounds cross and clamp
		// returns 0.
		setSelectedPage(clamp(selectedPage, 0, pagesCount - 1));
	}

	public int getPagesCount() {
		return pagesCount;
	}

	public int getSelectedPage() {
		return selectedPage;
	}

	@Override
	protected void onSizeChanged(final int w, final int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Posted so that the dots are rebuilt after the layout pass that reported the new size,
		// not during it.
		post(() -> relayout(w));
	}

	public void setPagesCount(int pagesCount) {
		this.pagesCount = pagesCount;
		layoutDots(getWidth());
	}

	public void setSelectedPage(int selectedPage) {
		this.selectedPage = selectedPage;
		// With no dots yet, the value is only stored, and layoutDots applies it later.
		if (getChildCount() == 0) return;
		// Wraps indices past the last dot: with 4 dots, page 9 goes to 5 and then to 1. The stored
		// selectedPage keeps the unwrapped value.
		while (selectedPage > getChildCount() - 1) {
			selectedPage -= getChildCount();
		}
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(i == selectedPage);
		}
	}
}
