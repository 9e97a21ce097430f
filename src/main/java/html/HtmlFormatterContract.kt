/*
 * Interface and the implementation behind it.
 */
package html

import androidx.core.text.HtmlCompat

/** Turns a text with HTML markup (as the backend and some resources give) into styled text. */
interface HtmlFormatterContract {
    fun format(html: String): CharSequence
}

/** Android's HTML parser; line breaks stay line breaks. */
class HtmlFormatter : HtmlFormatterContract {
    /**
     * Newlines become <br/> first, since HTML treats a raw newline as a space.
     */
    override fun format(html: String): CharSequence = HtmlCompat.fromHtml(html.replace("\n", "<br/>"), HtmlCompat.FROM_HTML_MODE_LEGACY)
}
