/*
 * Measures text with Compose's Paragraph API on behalf of a DialogRenderer. Each measure call
 * builds a Paragraph from the text or font params, using a font resolver that loads resource fonts
 * through FontTypefaceLoader. It then converts the pixel results to dp with the context's current
 * density. The lifecycle methods do nothing and the two box getters return fixed sizes, so only
 * the measuring methods depend on their input.
 */
package com.calreren.sdk.ui.compose

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.Paragraph
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.ResourceFont
import androidx.compose.ui.text.font.createFontFamilyResolver
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.sp
import androidx.core.content.res.ResourcesCompat
import com.calreren.sdk.android.ui.DialogRenderer
import com.calreren.sdk.box.DpSize
import com.calreren.sdk.box.JGOTextBox
import com.calreren.sdk.box.params.JGOFontParams
import kotlin.math.ceil

class ComposeTextMeasurer(private val context: Context) : DialogRenderer {

    class FontTypefaceLoader(private val context: Context) : Font.ResourceLoader {
        override fun load(font: Font): Typeface {
            return when {
                // Only resource fonts can be loaded; any other Font reaching the resolver makes
                // load throw.
                font !is ResourceFont -> throw IllegalArgumentException(
                    "Unknown font type: $font",
                )
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ->
                    ResourceFontLoader.loadFont(context, font.resId)
                else -> ResourcesCompat.getFont(context, font.resId)!!
            }
        }
    }

    /**
     * Kept in its own object so the API 26 Resources.getFont call is reached only behind the SDK
     * check in load.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private object ResourceFontLoader {
        fun loadFont(context: Context, resourceId: Int): Typeface = context.resources.getFont(resourceId)
    }

    private val fontFamilyResolver: FontFamily.Resolver = createFontFamilyResolver(
        FontTypefaceLoader(context),
        context.applicationContext,
    )

    override fun detach() {
        // do nothing
    }

    override fun attach() {
        // do nothing
    }

    override fun getCurrentBox(): DpSize = DpSize(38f, 24f)

    override fun invalidate() {
        // do nothing
    }

    override fun getRootBox(): DpSize = DpSize(44f, 44f)

    override fun show() {
        // do nothing
    }

    override fun dismiss() {
        // do nothing
    }

    override fun hide() {
        // do nothing
    }

    /**
     * Returns the paragraph's minimum intrinsic width, the width when every soft wrap opportunity
     * is taken, converted to dp and rounded up; the empty Constraints leave the width unbounded.
     */
    override fun measureText(params: JGOTextBox.TextParams): Float {
        val density = Density(context)
        val paragraph = createParagraph(
            params = params,
            density = density,
            maxWidth = Constraints(),
        )
        return ceil(paragraph.minIntrinsicWidth / density.density)
    }

    override fun layoutText(params: JGOTextBox.TextParams, maxWidth: Float): DpSize {
        val density = Density(context)
        val paragraph = createParagraph(
            params = params,
            density = density,
            maxWidth = Constraints(maxWidth = (maxWidth * density.density).toInt()),
        )
        // lineHeight/120 scales the font size in pixels, and the excess over the font size is
        // added to the height; e.g. lineHeight 240 with 16sp at density 2 gives a 32px font, 64px
        // spacing and 32px extra.
        val fontSize = with(density) { params.font.size.sp.toPx() }
        val fontSpacing = (params.lineHeight / 120).toDouble() * fontSize
        val extraHeight = (fontSpacing - fontSize).toFloat()
        // Width is the smaller of the constraint width and the unwrapped width, so short text
        // reports its own width: maxWidth 200dp at density 2 is 400px, and text 300px wide
        // unwrapped gives 150dp.
        return DpSize(
            ceil(minOf(paragraph.width, paragraph.maxIntrinsicWidth) / density.density),
            ceil(paragraph.height + extraHeight) / density.density,
        )
    }

    private fun createParagraph(
        params: JGOTextBox.TextParams,
        density: Density,
        maxWidth: Constraints,
    ): Paragraph {
        // Only the plain text and span styles of the annotated string reach the Paragraph; the
        // base style comes from params.toTextStyle().
        val annotatedString = when (params.isHtml) {
            true -> markupToAnnotatedString(params.text)
            else -> AnnotatedString(text = params.text)
        }
        return Paragraph(
            text = annotatedString.text,
            style = params.toTextStyle(),
            spanStyles = annotatedString.spanStyles,
            density = density,
            fontFamilyResolver = fontFamilyResolver,
            constraints = maxWidth,
        )
    }

    /**
     * Returns the height in dp, rounded up, of a fixed sample string laid out with the font params
     * under a 10000px width, so the result depends on the font alone.
     */
    override fun measureFont(params: JGOFontParams): Float {
        val density = Density(context)
        return ceil(
            Paragraph(
                text = "AgpjZ",
                style = params.toTextStyle(),
                spanStyles = listOf(),
                placeholders = listOf(),
                maxLines = Int.MAX_VALUE,
                ellipsis = false,
                density = Density(context),
                fontFamilyResolver = fontFamilyResolver,
                constraints = Constraints(maxWidth = ceil(10000f).toInt()),
            ).height / density.density
        )
    }

    companion object
}
