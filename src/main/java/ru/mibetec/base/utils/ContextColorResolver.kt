/*
 * Reads colours and drawables through ContextCompat, so the given context's theme resolves themed
 * resources on every API level. The extension functions are shortcuts for contexts and fragments,
 * and all of them end in the same ContextCompat.getColor call.
 */
package ru.mibetec.base.utils

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

/** Colours and drawables of the app's resources, themed by the given context. */
object ContextColorResolver {

    @JvmStatic
    @ColorInt
    fun getColor(context: Context, @ColorRes colorRes: Int): Int = ContextCompat.getColor(context, colorRes)

    @JvmStatic
    fun getDrawable(context: Context, @DrawableRes drawableRes: Int): Drawable? =
        ContextCompat.getDrawable(context, drawableRes)
}

@ColorInt
fun Context.getColorCompat(@ColorRes colorRes: Int): Int = ContextColorResolver.getColor(this, colorRes)

@ColorInt
fun Fragment.getColorCompat(@ColorRes colorRes: Int): Int = requireContext().getColorCompat(colorRes)

/**
 * Same result as Fragment.getColorCompat under a shorter name; requireContext throws when the
 * fragment is not attached.
 */
@ColorInt
fun Fragment.color(@ColorRes colorRes: Int): Int = requireContext().getColorCompat(colorRes)
