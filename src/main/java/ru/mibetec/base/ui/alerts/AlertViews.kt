/*
 * Builds the content view that both alert styles use. create inflates base_alert_dialog and fills
 * or hides the icon, title, body and custom slot from the message. It then appends one full-width
 * button for each set button, in first, second, third order. A tap on a button dismisses the given
 * dialog before running that button's action.
 */
package ru.mibetec.base.ui.alerts

import android.app.Dialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import com.zenberel.delivery.R

/** Fills the `base_alert_dialog` layout from an [AlertMessage] for [dialog]. */
internal object AlertViews {

    fun create(dialog: Dialog, message: AlertMessage, customView: View?): View {
        val context = dialog.context
        // Inflated without a parent; the dialog's setContentView places it.
        val root = LayoutInflater.from(context).inflate(R.layout.base_alert_dialog, null)
        root.findViewById<ImageView>(R.id.base_alert_icon).apply {
            val config = message.config
            // The visibility and the image are set together, so a null config leaves no empty
            // space.
            visibility = if (config == null) View.GONE else View.VISIBLE
            if (config != null) setImageResource(config.iconRes)
        }
        root.findViewById<TextView>(R.id.base_alert_title).setTextOrGone(message.title)
        root.findViewById<TextView>(R.id.base_alert_message).setTextOrGone(message.body)
        root.findViewById<FrameLayout>(R.id.base_alert_custom).apply {
            visibility = if (customView == null) View.GONE else View.VISIBLE
            // A view that already has a parent makes addView throw, so customView must be
            // unattached.
            if (customView != null) addView(customView)
        }
        val buttons = root.findViewById<LinearLayout>(R.id.base_alert_buttons)
        for (button in message.buttons) {
            // The style attribute picks the Material default style for a filled, outlined or
            // borderless button.
            val view = MaterialButton(context, null, styleAttr(button.style))
            view.text = button.title
            view.setOnClickListener {
                // Dismiss is called before the action, whatever the action does.
                dialog.dismiss()
                button.onClick?.invoke()
            }
            buttons.addView(view, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
        return root
    }

    /**
     * An exhaustive when over the sealed styles; adding a style means adding a branch here.
     */
    private fun styleAttr(style: AlertButton.ButtonStyles): Int = when (style) {
        AlertButton.ButtonStyles.PrimaryButtonStyle,
        AlertButton.ButtonStyles.ColoredButtonStyle,
        AlertButton.ButtonStyles.DestructiveButtonStyle,
        AlertButton.ButtonStyles.DefaultButtonStyle -> com.google.android.material.R.attr.materialButtonStyle
        AlertButton.ButtonStyles.SecondaryButtonStyle,
        AlertButton.ButtonStyles.TertiaryButtonStyle -> com.google.android.material.R.attr.materialButtonOutlinedStyle
        AlertButton.ButtonStyles.TextButtonStyle -> com.google.android.material.R.attr.borderlessButtonStyle
    }

    private fun TextView.setTextOrGone(value: CharSequence?) {
        text = value
        // Null or empty hides the view so it takes no space.
        visibility = if (value.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
}
