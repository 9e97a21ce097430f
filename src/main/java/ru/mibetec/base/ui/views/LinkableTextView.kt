package ru.mibetec.base.ui.views

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

/**
 * A text view whose links can be followed: a click on a link goes to the handler set with
 * [setUriClickHandler] first; when it does not take the link (or none is set) the link opens as
 * usual.
 */
class LinkableTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : TextView(context, attrs) {

    private var uriClickHandler: ((String) -> Boolean)? = null

    init {
        movementMethod = LinkMovementMethod.getInstance()
    }

    fun setUriClickHandler(handler: (String) -> Boolean) {
        uriClickHandler = handler
    }

    override fun setText(text: CharSequence?, type: BufferType?) {
        if (text !is Spanned) {
            super.setText(text, type)
            return
        }
        val linked = SpannableString(text)
        for (span in linked.getSpans(0, linked.length, URLSpan::class.java)) {
            val start = linked.getSpanStart(span)
            val end = linked.getSpanEnd(span)
            val flags = linked.getSpanFlags(span)
            linked.removeSpan(span)
            linked.setSpan(HandledUrlSpan(span.url), start, end, flags)
        }
        super.setText(linked, BufferType.SPANNABLE)
    }

    private inner class HandledUrlSpan(url: String) : URLSpan(url) {
        override fun onClick(widget: View) {
            if (uriClickHandler?.invoke(url) != true) super.onClick(widget)
        }
    }
}
