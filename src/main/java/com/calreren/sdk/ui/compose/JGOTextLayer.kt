/*
 * Renders a text box as plain or HTML-derived styled text, turning extra line spacing into
 * vertical padding. Text without any "URL" annotation becomes a plain Text, and otherwise a
 * ClickableText passes the tapped link's target to the view model. The colour always comes from
 * the view state's colour, which replaces the one set by toTextStyle.
 */
package com.calreren.sdk.ui.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calreren.sdk.ui.TextViewModel

@Composable
fun JGOTextLayer(viewModel: TextViewModel) {
    val textState = rememberViewState(viewModel)
    if (textState.isVisible()) {
        // The font size goes from sp to dp for the gap sum. For example, lineHeight 240 with a 10
        // dp font gives 2 × 10 − 10 = 10 dp of gap, so 5 dp above and 5 dp below. Any result of 0
        // or less gives no padding.
        textState.textBoxState.value?.let { textBox ->
            val fontSize = with(LocalDensity.current) { textBox.font.size.sp.toDp() }
            // Extra line spacing beyond the font size, split above and below the text
            val lineGap = Dp((textBox.lineHeight / 120).toFloat() * fontSize.value - fontSize.value)
                .takeIf { it > 0.dp } ?: 0.dp

            Box(modifier = textState.commonModifier(false)) {
                val annotatedText = if (textBox.isHtml) {
                    markupToAnnotatedString(textBox.text)
                } else {
                    AnnotatedString(textBox.text)
                }

                // An AnnotatedString built from a plain string carries no annotations, so non-HTML
                // text always takes this branch.
                if (annotatedText.getStringAnnotations("URL", 0, annotatedText.length).isEmpty()) {
                    Text(
                        text = annotatedText,
                        modifier = Modifier
                            .padding(vertical = lineGap / 2)
                            .align(textBox.align.toAlignment()),
                        style = textBox.toTextStyle().copy(color = textState.textBoxColor.value.toColor())
                    )
                } else {
                    ClickableText(
                        text = annotatedText,
                        modifier = Modifier
                            .padding(vertical = lineGap / 2)
                            .align(textBox.align.toAlignment()),
                        style = textBox.toTextStyle().copy(color = textState.textBoxColor.value.toColor()),
                        onClick = { offset ->
                            annotatedText.getStringAnnotations("URL", offset, offset).firstOrNull()?.let {
                                // The click offset is a character index. A tap outside any "URL"
                                // range finds no annotation and does nothing.
                                viewModel.onClickLink(it.item)
                            }
                        }
                    )
                }
            }
        }
    }
}
