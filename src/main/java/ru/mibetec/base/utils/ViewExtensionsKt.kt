/*
 * Small View helpers for the soft keyboard, visibility, padding and background colour. Each one
 * acts on the receiver view's own properties.
 */
@file:JvmName("ViewExtensionsKt")

package ru.mibetec.base.utils

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.annotation.ColorRes

fun View.hideKeyboard() {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // Uses this view's window token, so any view in the window can dismiss the keyboard, not only
    // the focused field.
    imm.hideSoftInputFromWindow(windowToken, 0)
}

fun View.makeInvisible() {
    setVisibleOrInvisible(false)
}

fun ViewGroup.checkSingleChild() {
    // Throws IllegalArgumentException once the group holds two or more children.
    require(childCount <= 1) {
        "group allows only one child, which is added automatically"
    }
}

fun View.setBackgroundColorRes(@ColorRes colorRes: Int) =
    setBackgroundColor(ContextColorResolver.getColor(context, colorRes))


fun View.setHorizontalPadding(padding: Int) {
    // Relative padding: under right-to-left layout the start and end sides swap, while top and
    // bottom stay unchanged.
    setPaddingRelative(padding, paddingTop, padding, paddingBottom)
}

fun View.setPaddingValues(
    left: Int = paddingLeft,
    top: Int = paddingTop,
    right: Int = paddingRight,
    bottom: Int = paddingBottom,
) {
    // The defaults keep the current absolute padding, so callers name only the sides they change;
    // left and right do not follow layout direction.
    setPadding(left, top, right, bottom)
}

fun View.setVerticalPadding(padding: Int) {
    setPaddingRelative(paddingStart, padding, paddingEnd, padding)
}

fun View.setVisible(visible: Boolean) {
    // GONE also releases layout space, whereas setVisibleOrInvisible uses INVISIBLE, which keeps
    // it.
    visibility = if (visible) View.VISIBLE else View.GONE
}

fun View.setVisibleOrInvisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.INVISIBLE
}

fun View.showKeyboard() {
    // Focus comes first so that this view is the one the keyboard targets when showSoftInput is
    // called.
    requestFocus()
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.showSoftInput(this, 0)
}

/** The same [padding] on all four sides. */
fun View.setPadding(padding: Int) = setPadding(padding, padding, padding, padding)
