/*
 * Builds a horizontal top bar entirely in code: a back area, a title that takes the free width,
 * optional done, messages, refresh and filter buttons, and any icon buttons callers append later.
 * The constructor creates every child, applies the XML attributes, then hides all optional
 * buttons, so a screen shows only what it turns on through the setters. While attached to a window
 * the bar subscribes to the courier stream and re-evaluates the filter button on each emission,
 * and it disposes that subscription on detach. The refresh button and its spinner share one fixed
 * slot whose content follows refreshInProgress and manualRefreshEnabled.
 */
package com.zenberel.delivery.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.ViewCompat;


import app.resources.ColorRes;
import resources.DimensionResources;
import app.resources.DrawableResources;
import resources.FontResources;
import app.resources.ResourceIds2;
import app.resources.StyleResources;
import resources.StyleableResources;

import com.zenberel.delivery.DApplication;
import com.zenberel.delivery.ui.order_filter.OrderFiltersSelectionFragment;

import schedulers.RxSchedulers;
import io.reactivex.disposables.Disposable;

import ru.mibetec.base.logging.Log;
import ru.mibetec.base.utils.DimensionExtensionsKt;
import ru.mibetec.base.utils.Optional;
import ru.mibetec.model.courier.CourierProvider;

public class ActivityBar extends LinearLayout {

    private final CourierProvider courierProvider;
    private LinearLayout leadingContainer;
    private TextView titleView;
    private ImageButton doneButton;
    private ImageButton refreshButton;
    private ProgressBar refreshProgress;
    private FrameLayout refreshContainer;
    private ImageButton filterButton;
    private BadgeIconView messagesButton;
    /**
     * Read by updateRefreshState: while true, the spinner replaces the refresh button.
     */
    private boolean refreshInProgress;
    /**
     * One of the two conditions for showing the filter button; a courier must also exist.
     */
    private boolean shouldShowFilter = false;
    private boolean manualRefreshEnabled = true;
    /**
     * When null, the back area falls through to the activity's own back handling.
     */
    private OnBackClickListener customBackListener;

    /** As a layout inflates it: the courier comes from the app's component. */
    public ActivityBar(Context context, AttributeSet attrs) {
        // Casts the application context to DApplication, so this constructor works only in an app
        // whose Application is that class.
        this(context, ((DApplication) context.getApplicationContext()).getAppComponent().courierProvider(), attrs);
    }

    public ActivityBar(Context context, CourierProvider courierProvider, AttributeSet attrs) {
        this(context, courierProvider, attrs, 0);
    }

    /**
     * Converts density-independent pixels to whole pixels for the current display; at a density of
     * 2, dp(48) gives 96 pixels.
     */
    private int dp(int dp) {
        return DimensionExtensionsKt.dpToPxInt(getResources(), dp);
    }

    private Activity getCurrentActivity() {
        Context context = getContext();
        // Activity is itself a ContextWrapper, so this check must come first, or the activity's
        // base context would be returned instead of the activity.
        if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            // Unwraps one level only; if the base context is not an Activity, the cast throws a
            // ClassCastException.
            return (Activity) ((ContextWrapper) context).getBaseContext();
        } else {
            throw new RuntimeException("Unknown context type: " + context.getClass().getSimpleName());
        }
    }

    public ActivityBar(Context context, CourierProvider courierProvider, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.courierProvider = courierProvider;
        int height;
        int buttonSize;
        setBackgroundColor(getResources().getColor(ColorRes.barBackground));
        setWeightSum(1);
        setMinimumHeight((int) context.getResources().getDimension(DimensionResources.barHeight));

        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(dp(4), 0, dp(4), 0);

        // The layout preview stops here, so no child views are created and the view fields stay
        // null. The setters must not be used in that mode, and attach and detach skip their work
        // for the same reason.
        if (isInEditMode()) {
            return;
        }

        // Resolved once and captured by the back and filter click handlers below, so those
        // handlers always act on this activity.
        Activity activity = getCurrentActivity();
        int iconActive = getResources().getColor(ColorRes.iconActive);

        height = dp(56);
        // The square size of each button slot built here, also used by createIconButton.
        buttonSize = dp(48);

        FrameLayout leadingContainerShim = new FrameLayout(context);
        LayoutParams leadingContainerShimLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        leadingContainerShim.setVisibility(View.GONE);
        addView(leadingContainerShim, leadingContainerShimLayoutParams);

        // The back area is a 48dp square holding the back icon and is clickable as a whole;
        // hideLeadingContainer removes it.
        leadingContainer = new LinearLayout(context);
        leadingContainer.setOrientation(HORIZONTAL);
        leadingContainer.setBackgroundResource(DrawableResources.selectableBackground);
        LayoutParams leadingContainerLayoutParams = new LayoutParams(buttonSize, buttonSize);
        leadingContainerLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        addView(leadingContainer, leadingContainerLayoutParams);

        ImageView leadingIconView = new ImageView(context);
        leadingIconView.setScaleType(ImageView.ScaleType.CENTER);
        leadingIconView.setImageResource(DrawableResources.backIcon);
        leadingIconView.setImageTintList(ColorStateList.valueOf(getResources().getColor(ColorRes.iconTint)));
        LayoutParams leadingIconViewLayoutParams = new LayoutParams(buttonSize, buttonSize);
        leadingIconViewLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        leadingContainer.addView(leadingIconView, leadingIconViewLayoutParams);

        titleView = new TextView(context);
        titleView.setTextAppearance(context, StyleResources.textAppearanceTitle);
        titleView.setTypeface(ResourcesCompat.getFont(getContext(), FontResources.font));
        titleView.setText(activity.getTitle());
        titleView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        titleView.setPadding(0, 0, 0, 0);
        // Zero width with weight 1, against the weight sum of 1 set above, gives the title all the
        // width left after the fixed 48dp buttons and pushes them to the end of the row.
        LayoutParams titleViewLayoutParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        titleViewLayoutParams.weight = 1;
        titleViewLayoutParams.rightMargin = dp(8);
        titleViewLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        addView(titleView, titleViewLayoutParams);

        // Both setDoneButtonVisibility and setSendButtonVisibility drive this one view.
        doneButton = new ImageButton(context);
        doneButton.setBackgroundResource(DrawableResources.selectableBackground);
        doneButton.setImageResource(DrawableResources.doneIcon);
        doneButton.setImageTintList(ColorStateList.valueOf(getResources().getColor(ColorRes.doneTint)));
        LayoutParams doneButtonLayoutParams = new LayoutParams(buttonSize, buttonSize);
        doneButtonLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        addView(doneButton, doneButtonLayoutParams);

        messagesButton = new BadgeIconView(context);
        messagesButton.setIconDrawable(ContextCompat.getDrawable(context, DrawableResources.messagesIcon));
        messagesButton.setId(ResourceIds2.messagesButton);
        messagesButton.setBackgroundResource(DrawableResources.selectableBackground);
        messagesButton.setClickable(false);
        messagesButton.setFocusable(false);
        LayoutParams messagesButtonLayoutParams = new LayoutParams(buttonSize, buttonSize);
        messagesButtonLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
        layoutParams.rightMargin = dp(2);
        layoutParams.topMargin = dp(2);

        addView(messagesButton, messagesButtonLayoutParams);

        // The refresh button and the small spinner are stacked in one 48dp frame, so they swap in
        // place without shifting the other buttons.
        refreshContainer = new FrameLayout(context);
        LayoutParams refreshContainerLayoutParams = new LayoutParams(buttonSize, buttonSize);
        refreshContainerLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        addView(refreshContainer, refreshContainerLayoutParams);

        refreshButton = new ImageButton(context);
        refreshButton.setImageResource(DrawableResources.refreshIcon);
        refreshButton.setImageTintList(ColorStateList.valueOf(iconActive));
        refreshButton.setBackgroundResource(DrawableResources.selectableBackground);
        LayoutParams refreshButtonLayoutParams = new LayoutParams(buttonSize, buttonSize);
        refreshButtonLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        refreshContainer.addView(refreshButton, refreshButtonLayoutParams);

        refreshProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        // Starts hidden, matching the initial state of refreshInProgress being false;
        // updateRefreshState swaps it with the button.
        refreshProgress.setVisibility(INVISIBLE);
        // MULTIPLY with the active icon colour tints the spinner to match the refresh and filter
        // icons.
        refreshProgress.getIndeterminateDrawable().setColorFilter(iconActive, PorterDuff.Mode.MULTIPLY);
        refreshContainer.addView(refreshProgress, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        filterButton = new ImageButton(context);
        filterButton.setImageResource(DrawableResources.filterIcon);
        filterButton.setImageTintList(ColorStateList.valueOf(iconActive));
        filterButton.setId(ResourceIds2.filterButton);
        filterButton.setBackgroundResource(DrawableResources.selectableBackground);
        LayoutParams filterButtonLayoutParams = new LayoutParams(buttonSize, buttonSize);
        filterButtonLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        addView(filterButton, filterButtonLayoutParams);

        leadingContainer.setOnClickListener(view -> onBackClicked(activity, view));
        // The placeholder throws when tapped, so a screen that shows the messages button must
        // install a listener through setOnMessagesClickListener. View.setOnClickListener also
        // turns back on the clickable flag that was cleared above.
        messagesButton.setOnClickListener(emptyClickListener);
        filterButton.setOnClickListener(view -> onFilterClicked(activity, view));

        // load attributes
        TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableResources.activityBarAttrs);
        // getIndexCount counts only the attributes actually present in the XML, so absent ones are
        // neither read nor logged.
        int N = a.getIndexCount();
        for (int i = 0; i < N; ++i) {
            int attr = a.getIndex(i);
            if (attr == StyleableResources.hideLeadingContainer) {
                boolean hideLeadingContainer = a.getBoolean(attr, false);
                if (hideLeadingContainer) {
                    hideLeadingContainer();
                }
            } else {
                // Unrecognised attributes are only logged, never rejected.
                Log.log("Unknown attribute for " + getClass() + ": " + attr);
            }
        }
        a.recycle();

        // Every optional button starts hidden. The refresh call hides the whole slot, so the
        // button and the spinner go together.
        setFilterButtonVisibility(false);
        setDoneButtonVisibility(false);
        setMessagesButtonVisibility(false);
        setSendButtonVisibility(false);
        setRefreshButtonVisibility(false);

        TypedArray androidAttributes = context.obtainStyledAttributes(attrs,
                new int[]{
                        android.R.attr.text,
                        android.R.attr.elevation,
                });

        // android:text overrides the activity title set above. When the attribute is absent,
        // getString returns null and the title shows as empty until setTitle is called.
        String title = androidAttributes.getString(0);
        titleView.setText(title);

        // getLayoutDimension returns the fallback when android:elevation is absent, so the bar
        // then uses the shared elevation dimension.
        int elevation = androidAttributes.getLayoutDimension(1, getContext().getResources().getDimensionPixelSize(DimensionResources.elevation));
        androidAttributes.recycle();
        ViewCompat.setElevation(this, elevation);
    }

    /**
     * Takes the back area out of layout and input, and widens the start padding from 4dp to 20dp
     * so the title does not touch the edge. Nothing in this class restores it.
     */
    public void hideLeadingContainer() {
        leadingContainer.setClickable(false);
        leadingContainer.setFocusable(false);
        leadingContainer.setFocusableInTouchMode(false);
        leadingContainer.setVisibility(View.GONE);
        setPadding(dp(20), 0, dp(4), 0);
    }

    private static void throwNoListener(View view) {
        throw new IllegalStateException("set custom listener with setOnMessagesClickListener");
    }

    /**
     * A custom listener replaces the default entirely: when one is set, the activity's back
     * handling does not run.
     */
    private void onBackClicked(Activity activity, View view) {
        if (customBackListener != null) {
            customBackListener.onBackClick();
            return;
        }
        activity.onBackPressed();
    }

    /**
     * Instance field initializers run before the constructor body, so this listener is already set
     * when the constructor installs it on the messages button.
     */
    private final View.OnClickListener emptyClickListener = ActivityBar::throwNoListener;

    /**
     * Casts to AppCompatActivity to reach the support fragment manager, so the filter button works
     * only in such activities. Each tap shows a new filter dialog under the tag
     * "filters_selection".
     */
    private static void onFilterClicked(Activity activity, View view) {
        OrderFiltersSelectionFragment
                .Companion
                .newInstance(false)
                .show(((AppCompatActivity) activity).getSupportFragmentManager(), "filters_selection");
    }

    /**
     * Non-null only between attach and detach.
     */
    private Disposable subscription = null;

    /**
     * Public entry point for recomputing the filter button; call it after
     * setShouldShowFilterButton, because that setter alone changes nothing on screen.
     */
    public void refreshFilterButton() {
        updateFilterVisibility();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isInEditMode()) {
            return;
        }

        // Courier emissions are moved to the main thread because onDataChanged ends up touching
        // views.
        subscription = courierProvider.observeCourier()
                .observeOn(RxSchedulers.mainThread())
                .subscribe(this::onDataChanged);

        // Evaluated once right away, so the button is correct even before the stream emits.
        refreshFilterButton();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (isInEditMode()) {
            return;
        }

        // The null check covers a detach with no matching subscribe.
        if (subscription != null) {
            subscription.dispose();
            subscription = null;
        }
    }

    /**
     * The emitted value is ignored; updateFilterVisibility reads the courier directly from the
     * provider.
     */
    private void onDataChanged(Optional data) {
        refreshFilterButton();
    }

    /**
     * Keeps the parent's measure modes and width and only raises the height size to at least 56dp.
     * An EXACTLY spec of 40dp becomes EXACTLY 56dp, while an AT_MOST spec of 100dp passes
     * unchanged.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // height should have 56dp at least
        int widthSpec = MeasureSpec.getMode(widthMeasureSpec);
        int widthVal = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpec = MeasureSpec.getMode(heightMeasureSpec);
        int heightVal = MeasureSpec.getSize(heightMeasureSpec);

        if (heightVal < dp(56)) {
            heightVal = dp(56);
        }

        int widthPrep = MeasureSpec.makeMeasureSpec(widthVal, widthSpec);
        int heightPrep = MeasureSpec.makeMeasureSpec(heightVal, heightSpec);

        super.onMeasure(widthPrep, heightPrep);
    }

    /**
     * The filter button shows only when a courier exists and the screen asked for it; if either is
     * missing, the button is hidden. This overrides any earlier setFilterButtonVisibility call at
     * the next refresh.
     */
    private void updateFilterVisibility() {
        if (courierProvider.getCourier() == null || !shouldShowFilter) {
            filterButton.setVisibility(View.GONE);
        } else {
            filterButton.setVisibility(View.VISIBLE);
        }
    }

    public void setCustomOnBackButtonClickListener(OnBackClickListener customClickListener) {
        this.customBackListener = customClickListener;
    }

    public void setDoneButtonVisibility(boolean visible) {
        doneButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * A direct toggle: the next refreshFilterButton call, attach or courier emission recomputes
     * visibility and can undo it.
     */
    public void setFilterButtonVisibility(boolean visible) {
        filterButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public boolean isManualRefreshEnabled() {
        return manualRefreshEnabled;
    }

    /**
     * Applied at once through updateRefreshState.
     */
    public void setManualRefreshEnabled(boolean manualRefreshEnabled) {
        this.manualRefreshEnabled = manualRefreshEnabled;
        updateRefreshState();
    }

    public void setMessagesButtonVisibility(boolean visible) {
        messagesButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setNewMessagesBadge(boolean state) {
        messagesButton.setBadgeVisible(state);
    }

    /**
     * Passing null puts back the throwing placeholder rather than clearing the listener.
     */
    public void setOnMessagesClickListener(View.OnClickListener listener) {
        messagesButton.setOnClickListener(listener != null ? listener : emptyClickListener);
    }

    public void setOnRefreshClickedListener(View.OnClickListener listener) {
        refreshButton.setOnClickListener(listener);
    }

    /**
     * Shows or hides the whole slot, so the spinner is also hidden while the slot is gone.
     */
    public void setRefreshButtonVisibility(boolean visible) {
        refreshContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public boolean isRefreshInProgress() {
        return refreshInProgress;
    }

    public void setRefreshInProgress(boolean value) {
        refreshInProgress = value;
        updateRefreshState();
    }

    /**
     * Acts on the same view as setDoneButtonVisibility, so the two setters are interchangeable.
     */
    public void setSendButtonVisibility(boolean visible) {
        doneButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Only stores the flag; visibility changes at the next refreshFilterButton call, attach or
     * courier emission.
     */
    public void setShouldShowFilterButton(boolean value) {
        shouldShowFilter = value;
    }

    public void setTitle(int resid) {
        titleView.setText(resid);
    }

    public void setTitle(CharSequence text) {
        titleView.setText(text);
    }

    /**
     * In progress, the spinner is visible and the button is INVISIBLE, so the slot keeps its size.
     * When idle, the spinner is hidden and the button is shown only if manual refresh is enabled;
     * otherwise the slot stays as empty 48dp space. Neither case touches the slot's own
     * visibility.
     */
    private void updateRefreshState() {
        if (refreshInProgress) {
            refreshButton.setVisibility(View.INVISIBLE);
            refreshProgress.setVisibility(View.VISIBLE);
        } else {
            if (manualRefreshEnabled) {
                refreshButton.setVisibility(View.VISIBLE);
            } else {
                refreshButton.setVisibility(View.INVISIBLE);
            }
            refreshProgress.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Appends a 48dp button at the current end of the row, after the filter button and any earlier
     * extras. A tint of 0 leaves the drawable's own colours. The button is returned so the caller
     * can hide or remove it later.
     */
    public ImageButton createIconButton(int iconResId, int iconTintResId, View.OnClickListener clickListener) {
        int buttonSize = dp(48);
        ImageButton imageButton = new ImageButton(getContext());
        imageButton.setImageDrawable(ContextCompat.getDrawable(getContext(), iconResId));
        if (iconTintResId != 0) {
            imageButton.setImageTintList(ColorStateList.valueOf(getResources().getColor(iconTintResId)));
        }
        imageButton.setBackgroundResource(DrawableResources.selectableBackground);
        imageButton.setOnClickListener(clickListener);
        LayoutParams layoutParams = new LayoutParams(buttonSize, buttonSize);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        addView(imageButton, layoutParams);
        return imageButton;
    }

    public interface OnBackClickListener {
        void onBackClick();
    }
}
