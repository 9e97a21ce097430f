/*
 * Shows a row of rateMax star images, where the first rateCurrent stars are filled and the rest
 * are empty. Tapping a star sets the rating to that star's position and rebuilds every star,
 * unless selection is disabled. The view starts at 5 of 5.
 */
package com.zenberel.utils;

import static ru.mibetec.base.utils.DimensionExtensionsKt.dpToPxInt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.resources.DrawableResources;

import ru.mibetec.base.utils.ContextColorResolver;

public class RateSelectView extends LinearLayout implements View.OnClickListener  {

	private int rateMax = 5;
	/**
	 * Initialised from rateMax, so a new view shows a full 5-star rating.
	 */
	private int rateCurrent = rateMax;

	private boolean selectionEnabled = true;

	public RateSelectView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		rebuildStars();
	}

	public RateSelectView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Replaces every child on each call. Each star is 35x35dp, centred, and sends its clicks to
	 * onClick.
	 */
	private void rebuildStars() {
		removeAllViews();
		for (int i = 0; i < rateMax; i++) {
			ImageView img = new ImageView(getContext());
			img.setOnClickListener(this);
			if (i < rateCurrent) {
				img.setImageDrawable(ContextColorResolver.getDrawable(getContext(), DrawableResources.star_filled));
			} else {
				img.setImageDrawable(ContextColorResolver.getDrawable(getContext(), DrawableResources.star_empty));
			}
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					dpToPxInt(this, 35),
					dpToPxInt(this, 35)
				);
			lp.gravity = Gravity.CENTER;
			addView(img, lp);
		}
	}

	/**
	 * No range check: a current value above the maximum fills every star, and zero or less leaves
	 * them all empty.
	 */
	public void setRate(int rateCurrent, int rateMax) {
		this.rateCurrent = rateCurrent;
		this.rateMax = rateMax;

		rebuildStars();
	}

	public int getRateCurrent() {
		return rateCurrent;
	}

	public int getRateMax() {
		return rateMax;
	}

	@Override
	public void onClick(View v) {
		if (!selectionEnabled) { return; }

		// Finds the tapped star by its position, so a tap on the third star sets the rating to 3.
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i).equals(v)) {
				setRate(i + 1, rateMax);
				break;
			}
		}
	}

	public void setSelectionEnabled(boolean selectionEnabled) {
		this.selectionEnabled = selectionEnabled;
	}
}
