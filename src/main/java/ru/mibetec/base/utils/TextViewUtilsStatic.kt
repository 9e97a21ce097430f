/*
 * Static forwarders to the TextView extensions setTextOrHide and setHtmlTextOrHide, so Java code
 * can call them without the extension syntax.
 */
package ru.mibetec.base.utils

import android.widget.TextView

/** The text-or-hide helpers of TextViewUtils.kt, called as `TextViewUtils.x(view, text)`. */
object TextViewUtils {
    @JvmStatic
    fun setTextOrHide(view: TextView, text: CharSequence?) = view.setTextOrHide(text)

    @JvmStatic
    fun setHtmlTextOrHide(view: TextView, html: String?) = view.setHtmlTextOrHide(html)
}
