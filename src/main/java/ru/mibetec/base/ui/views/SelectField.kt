/*
 * Builds a clickable horizontal row entirely in code: the icon on the left, then a vertical column
 * with the title, subtitle and status lines. Callers fill the title, subtitle and icon through the
 * setters and assign status when a file is picked or cleared. The status line is written only by
 * the status setter.
 */
package ru.mibetec.base.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.zenberel.delivery.R

/** A field to pick a file into: an icon, a title and subtitle, and whether the file is given ([status]). */
class SelectField @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    enum class Status { NOT_UPLOADED, UPLOADED }

    private val icon = ImageView(context)
    private val title = TextView(context)
    private val subtitle = TextView(context)
    private val statusText = TextView(context)

    var status: Status = Status.NOT_UPLOADED
        set(value) {
            field = value
            // UPLOADED picks the uploaded string, and every other value picks the not-uploaded
            // one.
            statusText.setText(if (value == Status.UPLOADED) R.string.select_field_uploaded else R.string.select_field_not_uploaded)
        }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // The whole row takes the click as one target, so a listener set on the field reacts to
        // touches anywhere on it.
        isClickable = true
        addView(icon)
        addView(LinearLayout(context).apply {
            orientation = VERTICAL
            addView(title)
            addView(subtitle)
            addView(statusText)
        })
        // The property initializer stores its value without running the custom setter, so this
        // assignment is what puts the not-uploaded text on the status line when the view is
        // created.
        status = Status.NOT_UPLOADED
    }

    fun setTitle(text: CharSequence?) {
        title.text = text
    }

    fun setSubtitle(text: CharSequence?) {
        subtitle.text = text
    }

    fun setIcon(@DrawableRes resId: Int) {
        icon.setImageResource(resId)
    }
}
