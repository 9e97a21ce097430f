/*
 * Turns an HTML string into tappable text. linkedText parses the HTML, keeps its plain characters,
 * and marks each anchor's range with an underlined link style plus a string annotation under
 * LINK_TAG that holds the href. LinkableText remembers that result and, on a tap, looks for an
 * annotation at the tapped character offset and passes its address on.
 */
package com.borzodelivery.base.ui.compose.components

import android.text.Spanned
import android.text.style.URLSpan
import androidx.compose.foundation.text.ClickableText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import androidx.core.text.HtmlCompat
import com.borzodelivery.base.ui.compose.theme.DesignTheme

/**
 * The annotation tag that linkedText writes and the click handler reads back; both must use this
 * same value.
 */
private const val LINK_TAG = "URL"

/**
 * Text with HTML links (`<a href="…">label</a>`): the text is drawn in [textColor], each link in
 * [linkStyle] and underlined; a tap on a link hands its address to [onLinkClicked].
 */
@Composable
fun DesignTheme.LinkableText(
    modifier: Modifier = Modifier,
    text: String,
    linkStyle: TextStyle,
    textColor: Color,
    onLinkClicked: (String) -> Unit,
) {
    // Rebuilt only when the HTML or the link style changes; textColor is not part of it, because
    // it reaches the text through the base style.
    val annotated = remember(text, linkStyle) { linkedText(text, linkStyle) }
    ClickableText(
        modifier = modifier,
        text = annotated,
        style = DesignTheme.typography.p2.regular.copy(color = textColor),
        onClick = { offset ->
            annotated.getStringAnnotations(LINK_TAG, offset, offset).firstOrNull()?.let { onLinkClicked(it.item) }
        },
    )
}

/** [html]'s text with its links marked by a [LINK_TAG] annotation holding the address. */
internal fun linkedText(html: String, linkStyle: TextStyle): AnnotatedString {
    val spanned: Spanned = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_COMPACT)
    return buildAnnotatedString {
        // The span offsets in spanned index its toString(), and that text is appended at position
        // 0, so each span's start and end apply unchanged to the annotated string; for example,
        // `Read <a href="…">terms</a>` gives "Read terms" with a link on 5 to 10.
        append(spanned.toString())
        spanned.getSpans(0, spanned.length, URLSpan::class.java).forEach { span ->
            val start = spanned.getSpanStart(span)
            val end = spanned.getSpanEnd(span)
            // merge gives the underline precedence over any decoration set in linkStyle;
            // toSpanStyle keeps only character-level attributes and drops paragraph ones such as
            // alignment.
            addStyle(linkStyle.toSpanStyle().merge(SpanStyle(textDecoration = TextDecoration.Underline)), start, end)
            addStringAnnotation(LINK_TAG, span.url, start, end)
        }
    }
}
