/*
 * Turns an HTML snippet into a Compose AnnotatedString. The platform parser builds a Spanned,
 * whose plain text is copied and whose link, underline and bold or italic spans become styles at
 * the same offsets. Other span kinds are dropped.
 */
package com.calreren.sdk.ui.compose

import android.graphics.Typeface
import android.text.style.StyleSpan
import android.text.style.URLSpan
import android.text.style.UnderlineSpan
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.core.text.HtmlCompat

/**
 * HTML markup as styled text; links carry a "URL" annotation with their target.
 */
fun markupToAnnotatedString(markup: String): AnnotatedString {
    // Compact mode separates block elements with single line breaks rather than blank lines.
    val spanned = HtmlCompat.fromHtml(markup, HtmlCompat.FROM_HTML_MODE_COMPACT)
    return buildAnnotatedString {
        append(spanned.toString())
        // Asking for Any collects every span. The offsets line up because the appended text is the
        // same string.
        for (span in spanned.getSpans(0, spanned.length, Any::class.java)) {
            val start = spanned.getSpanStart(span)
            val end = spanned.getSpanEnd(span)
            when (span) {
                is URLSpan -> {
                    addStringAnnotation("URL", span.url, start, end)
                    // Links are also underlined, and a tap handler can look up their target
                    // through the "URL" annotation over the same range.
                    addStyle(SpanStyle(textDecoration = TextDecoration.Underline), start, end)
                }
                is UnderlineSpan -> addStyle(SpanStyle(textDecoration = TextDecoration.Underline), start, end)
                is StyleSpan -> addStyle(
                    SpanStyle(
                        fontWeight = if (span.style and Typeface.BOLD != 0) FontWeight.Bold else null,
                        fontStyle = if (span.style and Typeface.ITALIC != 0) FontStyle.Italic else null,
                    ),
                    start,
                    end,
                )
            }
        }
    }
}
