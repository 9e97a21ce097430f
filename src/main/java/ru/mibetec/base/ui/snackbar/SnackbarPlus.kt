package ru.mibetec.base.ui.snackbar

import android.app.Activity
import android.view.View
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.Snackbar
import com.zenberel.delivery.R

/** The app's snackbars: a short message coloured by its [Style]. */
object SnackbarPlus {

    enum class Style { ERROR, SUCCESS }

    /** A snackbar for [message] over [view], not shown yet. */
    @JvmStatic
    fun make(view: View, style: Style, message: CharSequence): Snackbar {
        val colorRes = when (style) {
            Style.ERROR -> R.color.base_snackbar_error
            Style.SUCCESS -> R.color.base_snackbar_success
        }
        return Snackbar.make(view, message, Snackbar.LENGTH_LONG)
            .setBackgroundTint(ContextCompat.getColor(view.context, colorRes))
    }

    /** A snackbar for [message] over the content of [activity], not shown yet. */
    @JvmStatic
    fun make(activity: Activity, style: Style, message: CharSequence): Snackbar =
        make(activity.findViewById<View>(android.R.id.content), style, message)

    @JvmStatic
    fun show(activity: Activity, style: Style, message: CharSequence): Snackbar =
        make(activity, style, message).also { it.show() }
}
