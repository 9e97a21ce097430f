/*
 * Java constants that mirror colour resource ids under fixed field names, so code can refer to one
 * class of names. Each field holds an id, not a colour, and must be resolved through a Context or
 * Resources to get the colour value. The class is abstract and has only static fields, so it is
 * used without an instance.
 */
package app.resources;

import com.zenberel.delivery.R;

/** Colour ids the code reads by name, each equal to its R value. */
public abstract class ColorRes {
    /**
     * The field names follow the resource names exactly, snake_case and camelCase alike, so a
     * renamed or removed resource breaks compilation here first.
     */
    public static final int abandon_reason_background = R.color.abandon_reason_background;
    public static final int abandon_reason_text = R.color.abandon_reason_text;
    public static final int accent = R.color.accent;
    public static final int action_text_color = R.color.action_text_color;
    public static final int actionDisabled = R.color.actionDisabled;
    public static final int actionEnabled = R.color.actionEnabled;
    public static final int bar_icon_tint = R.color.bar_icon_tint;
    public static final int barBackground = R.color.barBackground;
    /**
     * The three chart ids keep the delivery, extra and tips amounts apart.
     */
    public static final int chart_delivery_amount = R.color.chart_delivery_amount;
    public static final int chart_extra_amount = R.color.chart_extra_amount;
    public static final int chart_tips_amount = R.color.chart_tips_amount;
    public static final int codButtonText = R.color.codButtonText;
    public static final int codeDigitText = R.color.codeDigitText;
    public static final int codeUnderline = R.color.codeUnderline;
    public static final int codeUnderlineActive = R.color.codeUnderlineActive;
    public static final int colorTextHeader = R.color.colorTextHeader;
    public static final int deletedAddressBackground = R.color.deletedAddressBackground;
    public static final int dialogText = R.color.dialogText;
    public static final int doneTint = R.color.doneTint;
    /**
     * error_text and errorTextColor, like textError and validationError, are separate resources
     * despite their similar names.
     */
    public static final int error_text = R.color.error_text;
    public static final int errorTextColor = R.color.errorTextColor;
    public static final int highlightedText = R.color.highlightedText;
    public static final int iconActive = R.color.iconActive;
    public static final int iconTint = R.color.iconTint;
    public static final int link = R.color.link;
    public static final int notification_color = R.color.notification_color;
    public static final int price_header_icon = R.color.price_header_icon;
    /**
     * PRIMARY and primary differ only in case and are separate resources; picking the wrong one
     * still compiles.
     */
    public static final int PRIMARY = R.color.PRIMARY;
    public static final int primary = R.color.primary;
    public static final int radioButtonText = R.color.radioButtonText;
    public static final int secondary = R.color.secondary;
    /**
     * Likewise, SECONDARY and secondary are two separate resources.
     */
    public static final int SECONDARY = R.color.SECONDARY;
    public static final int separator = R.color.separator;
    /**
     * The state button ids come in list and map pairs, each pair with a background and a tint.
     */
    public static final int stateButtonListBackground = R.color.stateButtonListBackground;
    public static final int stateButtonListTint = R.color.stateButtonListTint;
    public static final int stateButtonMapBackground = R.color.stateButtonMapBackground;
    public static final int stateButtonMapTint = R.color.stateButtonMapTint;
    public static final int successTextColor = R.color.successTextColor;
    public static final int tab_indicator = R.color.tab_indicator;
    public static final int tab_text = R.color.tab_text;
    public static final int textError = R.color.textError;
    public static final int textPrimary = R.color.textPrimary;
    public static final int time_picker_text = R.color.time_picker_text;
    public static final int validationError = R.color.validationError;
    public static final int validationSuccess = R.color.validationSuccess;
}
