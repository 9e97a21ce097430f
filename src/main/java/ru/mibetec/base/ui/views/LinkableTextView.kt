package ru.mibetec.base.ui.views

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

/**
 * A text view whose links can be followed: a click on a link goes to the handler set with
 * [setUriClickHandler] first; when it does not take the link (or none is set) the link opens as
 * usual. A touch that starts on no link is left to the views under this one (a list's row, say).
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

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN && !isOnLink(event)) return false
        return super.onTouchEvent(event)
    }

    /** Whether [event] falls on a link of the text, found as the link movement method finds it. */
    private fun isOnLink(event: MotionEvent): Boolean {
        val spanned = text as? Spanned ?: return false
        val layout = layout ?: return false
        val x = event.x.toInt() - totalPaddingLeft + scrollX
        val y = event.y.toInt() - totalPaddingTop + scrollY
        if (y < 0 || y > layout.height) return false
        val line = layout.getLineForVertical(y)
        if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) return false
        val offset = layout.getOffsetForHorizontal(line, x.toFloat())
        return spanned.getSpans(offset, offset, ClickableSpan::class.java).isNotEmpty()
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
