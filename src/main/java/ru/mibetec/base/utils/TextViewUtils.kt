package ru.mibetec.base.utils

import android.graphics.drawable.Drawable
import android.os.Build
import android.text.method.LinkMovementMethod
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.text.HtmlCompat
import androidx.core.view.isVisible

fun TextView.setCompoundDrawables(
    start: Drawable? = null,
    top: Drawable? = null,
    end: Drawable? = null,
    bottom: Drawable? = null
) = setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom)

fun TextView.enableLinkMovement() {
    movementMethod = LinkMovementMethod.getInstance()
}

/**
 * Обёртка для метода [TextView.setTextAppearance], которая может использоваться на всех
 * версиях API.
 */
fun TextView.setTextAppearanceCompat(resId: Int) {
    // The setTextAppearance(Int) overload exists only from API 23; older versions need the Context
    // overload.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        setTextAppearance(resId)
    } else {
        setTextAppearance(context, resId)
    }
}

/**
 * Устанавливает текст из строкового ресурса, возможно содержащего HTML теги.
 */
fun TextView.setTextFromResource(@StringRes id: Int) {
    // 0 means no text resource
    val html = if (id == 0) "" else resources.getString(id)
    // Resource id 0 gives empty HTML, which hides the view.
    setHtmlTextOrHide(html)
}

/** Устанавливает переданный текст и скрывает поле, если текста нет */
fun TextView.setTextOrHide(text: CharSequence?) {
    setText(text)
    isVisible = !text.isNullOrBlank()
}

/**
 * Устанавливает переданную HTML-строку и скрывает поле, если текста нет.
 */
fun TextView.setHtmlTextOrHide(html: String?) {
    // Newlines become <br/> because HTML parsing collapses them into spaces.
    text = html
        ?.replace("\n", "<br/>")
        ?.let { HtmlCompat.fromHtml(it, 0) }
    // Visibility follows the raw string, so markup with no visible text keeps the view shown.
    isVisible = !html.isNullOrBlank()
}
