/*
 * A compound view showing an optional icon, a title and a subtitle for a place that may be a metro
 * station. The constructor caches the title's default colors and background, so setText can
 * restore them after setTitleAndTint has tinted the title. updateMetro chooses between these two
 * styles.
 */
package com.zenberel.delivery.ui.orders;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.resources.DrawableResources;
import app.resources.ResourceIds2;
import app.resources.ResourceIdsPrimary;

import ru.mibetec.base.utils.ContextColorResolver;

import utils.ColorUtils;

/**
 * Кастомный элемент с название метро
 */
public class MetroTextView extends LinearLayout {

    private final ImageView iconView;
    private final TextView titleView;
    private final TextView subtitleView;
    private final ColorStateList defaultTitleColors;
    private final Drawable defaultTitleBackground;

    public MetroTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        View v = View.inflate(context, ResourceIdsPrimary.view_text_metro, this);

        iconView = v.findViewById(ResourceIds2.metro_icon_image_view);
        titleView = v.findViewById(ResourceIds2.title_text_view);
        subtitleView = v.findViewById(ResourceIds2.metro_text_view);
        // Captured before any tinting, so these hold the layout's original values.
        defaultTitleColors = titleView.getTextColors();
        defaultTitleBackground = titleView.getBackground();

        //for preview in studio
        if (isInEditMode()) {
            // Sample data shown only in the layout editor preview.
            updateMetro(Color.RED, true, "КРОПОТКИНСКАЯ", DrawableResources.ic_location_small_black_24dp);
        }
    }
    /**
     * Возвращает ID локального ресурса
     */
    private int getDrawableId(final String resourceName) {
        // getIdentifier returns 0 when the app package has no drawable with that name.
        return getResources().getIdentifier(resourceName, "drawable", getContext().getPackageName());
    }

    /**
     * Задает картинку, заголовок и кружочек цветом, в зависимости от того, это метро или нет
     */
    public void updateMetro(int colorInt, boolean isMetro, String strTitle, int iconImageResourceId) {
        // strTitle must not be null, since every branch upper-cases it.
        if (isMetro) {
            iconView.setVisibility(VISIBLE);
            iconView.setColorFilter(null);
            // A non-zero color tints the white icon with MULTIPLY and gives the title a tinted
            // background; color 0 falls back to the plain icon and the default title style.
            if (colorInt != 0) {
                iconView.setImageResource(getDrawableId("icon_new_metro_white"));
                iconView.setColorFilter(colorInt, PorterDuff.Mode.MULTIPLY);
                setTitleAndTint(strTitle.toUpperCase(), colorInt, "");
            } else {
                iconView.setImageResource(getDrawableId("icon_new_metro"));
                iconView.setColorFilter(null);
                setText(strTitle.toUpperCase());
            }
        } else {
            setText(strTitle.toUpperCase());
            // An icon resource id of 0 or below hides the icon.
            iconView.setVisibility(iconImageResourceId <= 0 ? GONE : VISIBLE);
            iconView.setImageResource(iconImageResourceId);
        }
    }

    public void setTitleAndTint(CharSequence title, int color, CharSequence subtitle) {
        Drawable cachedDrawable = ContextColorResolver.getDrawable(getContext(), DrawableResources.background_metro_corners);
        if (cachedDrawable == null) throw new IllegalStateException("should have this drawable");
        // mutate() gives this drawable its own state, so the tint does not change other users of
        // the same resource.
        cachedDrawable = cachedDrawable.mutate();
        cachedDrawable.setTint(color);

        titleView.setText(title);
        // The text color is picked by ColorUtils.getContrastTextColor from the tint color.
        titleView.setTextColor(ColorUtils.getContrastTextColor(color));
        titleView.setBackground(cachedDrawable);
        subtitleView.setText(subtitle);
    }

    public void setText(CharSequence text) {
        titleView.setBackground(defaultTitleBackground);
        titleView.setTextColor(defaultTitleColors);
        titleView.setText(text);
        subtitleView.setText(null);
    }

    public void setTextColor(int color) {
        // Only the subtitle's color changes; the title keeps what setText or setTitleAndTint set.
        subtitleView.setTextColor(color);
    }


}
