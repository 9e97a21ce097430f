/*
 * Style ids for text appearances and themes; each goes where a style id is expected, as in
 * setTextAppearance, and never where a colour or dimension id is.
 */
package app.resources;

import com.zenberel.delivery.R;

/** Style ids the code reads by name, each equal to its R value. */
public abstract class StyleResources {
    public static final int codButtonTextAppearance = R.style.codButtonTextAppearance;
    public static final int favourite_value_text = R.style.favourite_value_text;
    public static final int onboarding_text_style = R.style.onboarding_text_style;
    public static final int radioButtonTextAppearance = R.style.radioButtonTextAppearance;
    public static final int tabLayoutStyle = R.style.tabLayoutStyle;
    public static final int textAppearanceRegular = R.style.textAppearanceRegular;
    public static final int textAppearanceSubtitle = R.style.textAppearanceSubtitle;
    public static final int textAppearanceTitle = R.style.textAppearanceTitle;
    /**
     * theme is a style id like the others; as an activity theme it takes effect only if set before
     * the views are created.
     */
    public static final int theme = R.style.theme;
}
