/*
 * Notifies registered listeners of confirmed single taps anywhere on this tab layout, and applies
 * an elevation taken from android:elevation or a shared default. Touch events are fed to a gesture
 * detector as they pass through the intercept step, without changing whether the layout intercepts
 * them, so tab selection and scrolling behave as in the base class.
 */
package com.zenberel.delivery.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.core.view.ViewCompat;

import resources.DimensionResources;
import app.resources.StyleResources;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class TabLayoutPlus extends TabLayout {

    public interface OnTabTapListener {
        void onTap();
    }

    public void addTapListener(OnTabTapListener listener) {
        tapListeners.add(listener);
    }

    /**
     * Listeners are never removed, and one added twice runs twice per tap.
     */
    private final List<OnTabTapListener> tapListeners = new ArrayList<>();
    /**
     * This field initializer runs after the TabLayout constructor, so getContext() is already
     * available here.
     */
    private final GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // onSingleTapConfirmed fires only after the double-tap timeout passes with no second
            // tap, so a double tap notifies no one.
            for (OnTabTapListener listener : tapListeners) {
                listener.onTap();
            }
            return super.onSingleTapConfirmed(e);
        }
    });

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        gestureDetector.onTouchEvent(ev);
        return super.onInterceptTouchEvent(ev);
    }

    public TabLayoutPlus(Context context, AttributeSet attrs) {
        // Uses the app's tab layout style attribute as the default style.
        this(context, attrs, StyleResources.tabLayoutStyle);
    }

    public TabLayoutPlus(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.elevation});
        int elevation = a.getLayoutDimension(0, getContext().getResources().getDimensionPixelSize(DimensionResources.elevation));
        a.recycle();
        ViewCompat.setElevation(this, elevation);
    }
}
