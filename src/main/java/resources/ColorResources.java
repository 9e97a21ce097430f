/*
 * An abstract holder of static colour-id aliases. The ids become actual colours only when resolved
 * through Resources or ContextCompat.
 */
package resources;

import com.zenberel.delivery.R;

/** Colour ids the code reads by name, each equal to its R value. */
public abstract class ColorResources {
    /**
     * The upper-case names mirror the resource names as they are.
     */
    public static final int ALERT = R.color.ALERT;
    public static final int colorPrimary6 = R.color.colorPrimary6;
    public static final int form_radio_button_text = R.color.form_radio_button_text;
    public static final int onboarding_text_color = R.color.onboarding_text_color;
    public static final int PRIMARY = R.color.PRIMARY;
    public static final int SECONDARY = R.color.SECONDARY;
}
