/*
 * Models a text node: it holds the text and styling attributes, evaluates them against an
 * expression context, and measures the result through the scene's layout measurement so the box
 * can size itself. Text moves through three steps: getDisplayText truncates it by maxLength,
 * getTransformedText applies the case transform, and getTextParams adds markup handling, font,
 * alignment, decoration, spacing and colour. The two resolver objects and the provideContent
 * methods feed that bundle to layoutText, each calling rootLayoutSpec.validateContext before
 * measuring. Link clicks inside the text become scene, external-URL or back actions on the scene's
 * action queue.
 */
package com.calreren.sdk.box

import com.calreren.sdk.ExternalAction
import com.calreren.sdk.actiondata.JGOAction
import com.calreren.sdk.actiondata.JGOADExternalUrl
import com.calreren.sdk.actiondata.JGOADNavigateBack
import com.calreren.sdk.actiondata.JGOADReplaceRootScene
import com.calreren.sdk.actiondata.JGOActionType
import com.calreren.sdk.actiondata.JGOCauseType
import com.calreren.sdk.box.params.ExpressionValue
import com.calreren.sdk.box.params.JGOFontAttributes
import com.calreren.sdk.box.params.JGOFontParams
import com.calreren.sdk.box.params.JGONodeAttribute
import com.calreren.sdk.box.params.JGONodeAttributeKey
import com.calreren.sdk.box.params.JGONodeAttributeValueType
import com.calreren.sdk.box.params.NodeAttribute
import com.calreren.sdk.box.params.PositionValue
import com.calreren.sdk.box.params.SceneData2
import com.calreren.sdk.network.models.JGOTextBoxModel
import com.calreren.sdk.parsers.JGOExpressionContext
import com.calreren.sdk.ui.NodeView
import com.calreren.sdk.ui.TextBoxView
import com.calreren.sdk.ui.TextViewModel
import com.calreren.sdk.ui.ViewLinker
import com.calreren.sdk.util.HexColor

import java.util.Locale

import kotlinx.coroutines.withContext

class JGOTextBox(
    params: JGOBox.Parameters<JGOTextBoxModel>,
) : JGOBox(params), TextViewModel {

    /**
     * Registered through getAttributeProviders and resolved into JGOFontParams inside
     * getTextParams.
     */
    val fontAttributes = JGOFontAttributes(this, params.model)
    /**
     * Defaults to an empty string, so an unset model value ends in getTransformedText returning ""
     * rather than a null.
     */
    val text = createAttribute(
        params.model.text,
        JGONodeAttributeKey.TEXTBOX_TEXT,
        JGONodeAttributeValueType.StringType,
        ""
    )
    val textIndent = createAttribute(
        params.model.textIndent,
        JGONodeAttributeKey.TEXTBOX_TEXT_INDENT,
        JGONodeAttributeValueType.UIntType
    )
    val textAlign = createAttribute(
        params.model.textAlign,
        JGONodeAttributeKey.TEXTBOX_TEXT_ALIGN,
        JGONodeAttributeValueType.StringType,
        null
    )
    val textTransform = createAttribute(
        params.model.textTransform,
        JGONodeAttributeKey.TEXTBOX_TEXT_TRANSFORM,
        JGONodeAttributeValueType.StringType,
        null
    )
    val textDecoration = createAttribute(
        params.model.textDecoration,
        JGONodeAttributeKey.TEXTBOX_TEXT_DECORATION,
        JGONodeAttributeValueType.StringType,
        null
    )
    /**
     * Has no default here; getDisplayText treats zero or a negative value as no limit.
     */
    val maxLength = createAttribute(
        params.model.maxLength,
        JGONodeAttributeKey.BOX_MAXLENGTH,
        JGONodeAttributeValueType.UIntType
    )
    /**
     * Defaults to false; when true, getTextParams marks the text as HTML and turns newlines into
     * <br/>.
     */
    val markupSupport = createAttribute(
        params.model.markupSupport,
        JGONodeAttributeKey.TEXTBOX_MARKUP_SUPPORT,
        JGONodeAttributeValueType.BooleanType,
        false
    )
    /**
     * Takes its value type from the companion's defaultLineHeight, a range-limited double type,
     * instead of a plain double type.
     */
    val lineHeight = createAttribute(
        params.model.lineHeight,
        JGONodeAttributeKey.TEXTBOX_LINE_HEIGHT,
        defaultLineHeight
    )
    val letterSpacing = createAttribute(
        params.model.letterSpacing,
        JGONodeAttributeKey.TEXTBOX_LETTER_SPACING,
        JGONodeAttributeValueType.FiniteDoubleType
    )

    /**
     * These two are computed, not read from the model: their values come from TextWidthResolver
     * and TextHeightResolver below.
     */
    val textWidth = createComputedAttribute(
        JGONodeAttributeKey.TEXTBOX_TEXT_WIDTH, JGONodeAttributeValueType.FiniteFloatType, TextWidthResolver
    )
    val textHeight = createComputedAttribute(
        JGONodeAttributeKey.TEXTBOX_TEXT_HEIGHT, JGONodeAttributeValueType.FiniteFloatType, TextHeightResolver
    )
    override fun setLinkedView(view: NodeView) {
        // The cast expects a TextBoxView; any other NodeView type throws ClassCastException.
        ViewLinker.bind(this, view as TextBoxView)
    }

    /**
     * Maps each text-box key to its field and hands every other key to the base box, so adding an
     * attribute needs an entry here too.
     */
    override fun findAttribute(attrKey: JGONodeAttributeKey): JGONodeAttribute<*, *>? = when (attrKey) {
        JGONodeAttributeKey.TEXTBOX_TEXT -> text
        JGONodeAttributeKey.TEXTBOX_TEXT_INDENT -> textIndent
        JGONodeAttributeKey.TEXTBOX_TEXT_ALIGN -> textAlign
        JGONodeAttributeKey.TEXTBOX_TEXT_TRANSFORM -> textTransform
        JGONodeAttributeKey.TEXTBOX_TEXT_DECORATION -> textDecoration
        JGONodeAttributeKey.BOX_MAXLENGTH -> maxLength
        JGONodeAttributeKey.TEXTBOX_MARKUP_SUPPORT -> markupSupport
        JGONodeAttributeKey.TEXTBOX_TEXT_WIDTH -> textWidth
        JGONodeAttributeKey.TEXTBOX_TEXT_HEIGHT -> textHeight
        JGONodeAttributeKey.TEXTBOX_LINE_HEIGHT -> lineHeight
        JGONodeAttributeKey.TEXTBOX_LETTER_SPACING -> letterSpacing
        else -> super.findAttribute(attrKey)
    }

    override fun getBoxAttributeValueProvider(attrKey: JGONodeAttributeKey): ExpressionValue? = when (attrKey) {
        // Expressions that read this box's text get the display form, so a maxLength cut and its
        // "..." show up there as well.
        JGONodeAttributeKey.TEXTBOX_TEXT -> ExpressionValue { getDisplayText(it) }
        else -> super.getBoxAttributeValueProvider(attrKey)
    }

    override fun getAttributeProviders(): Sequence<AttributeProvider> {
        // Appends fontAttributes after the base providers instead of replacing them.
        return super.getAttributeProviders() + sequenceOf(fontAttributes)
    }

    /**
     * Example: maxLength 5 and text "Hello world" (11 chars) give "Hello...", which is 8 chars
     * because the ellipsis is added past the limit. With maxLength 0, or 11 or more, the text
     * comes back unchanged, and a null text stays null.
     */
    fun getDisplayText(context: JGOExpressionContext): String? {
        val max = maxLength.evaluate(context).toInt()
        val text = text.evaluate(context)
        return if (text != null
            && max > 0
            && max < text.length
        ) "${text.substring(0, max)}..."
        else text
    }

    /**
     * Null or empty display text returns "" early, and any transform string not listed below falls
     * back to NONE.
     */
    fun getTransformedText(context: JGOExpressionContext): String {
        val displayText = getDisplayText(context)
        if (displayText.isNullOrEmpty()) return ""
        val transform = when (textTransform.evaluate(context)) {
            null, "" -> TextTransform.NONE
            "capitalize" -> TextTransform.CAPITALIZE
            "uppercase" -> TextTransform.UPPERCASE
            "lowercase" -> TextTransform.LOWERCASE
            else -> TextTransform.NONE
        }
        return when (transform) {
            // Title-cases the first letter of each space-separated word
            TextTransform.CAPITALIZE -> displayText.split(" ").joinToString(" ") { word ->
                if (word.isEmpty()) word
                else {
                    val first = word[0]
                    // Only a lowercase first letter is changed, and the rest of the word is left
                    // as it is. Example: "hello wORLD" becomes "Hello wORLD".
                    if (!first.isLowerCase()) word
                    else buildString {
                        val titleCaseFirst = first.titlecaseChar()
                        // For letters whose title case differs from their upper case, such as the
                        // Unicode digraph characters, the single titlecase char is used. Otherwise
                        // the default-locale String.uppercase is applied, which can follow locale
                        // rules or return more than one char.
                        if (titleCaseFirst != first.uppercaseChar()) {
                            append(titleCaseFirst)
                        } else {
                            append(word.substring(0, 1).uppercase(Locale.getDefault()))
                        }
                        append(word.substring(1))
                    }
                }
            }
            // Kotlin's lowercase() and uppercase() use the invariant locale, unlike the capitalize
            // branch, which uses the default locale.
            TextTransform.LOWERCASE -> displayText.lowercase()
            TextTransform.UPPERCASE -> displayText.uppercase()
            TextTransform.NONE -> displayText
        }
    }

    /**
     * The case transform runs before newlines become <br/>, so uppercase never changes the tag.
     * maxLength counts the raw text, including any markup, before either step.
     */
    fun getTextParams(context: JGOExpressionContext): TextParams {
        val isHtml = markupSupport.evaluate(context)
        val text = if (isHtml) {
            getTransformedText(context).replace("\n", "<br/>")
        } else {
            getTransformedText(context)
        }

        val font = fontAttributes.resolveParams(context)

        // "end" counts as right. Every other value, including null, "left" and "start", gives
        // LEFT.
        val align = when (textAlign.evaluate(context)) {
            "center" -> TextAlign.CENTER
            "right", "end" -> TextAlign.RIGHT
            else -> TextAlign.LEFT
        }

        val decoration = when (textDecoration.evaluate(context)) {
            null, "" -> TextDecoration.NONE
            "underline" -> TextDecoration.UNDERLINE
            "overline" -> TextDecoration.OVERLINE
            "line-through" -> TextDecoration.LINE_THROUGH
            else -> TextDecoration.NONE
        }

        // TODO: indent?

        val letterSpacing = letterSpacing.evaluate(context).toDouble()
        val lineHeight = lineHeight.evaluate(context).toDouble()

        // The colour comes from the base style attributes' foreground colour, not from
        // fontAttributes.
        val color = styleAttributes.fgColor(context)
        return TextParams(
            text,
            isHtml,
            font,
            align,
            decoration,
            letterSpacing,
            lineHeight,
            color
        )
    }

    /**
     * Chosen in getTransformedText from the CSS-like strings "capitalize", "uppercase" and
     * "lowercase".
     */
    enum class TextTransform {
        NONE,
        CAPITALIZE,
        UPPERCASE,
        LOWERCASE
    }

    /**
     * Chosen in getTextParams. There is no separate justify or start value.
     */
    enum class TextAlign {
        LEFT,
        RIGHT,
        CENTER
    }

    enum class TextDecoration {
        NONE,
        UNDERLINE,
        OVERLINE,
        LINE_THROUGH
    }

    /**
     * One bundle of everything layoutMeasurement needs to lay out the text. Because it is a data
     * class, two bundles compare equal by value.
     */
    data class TextParams(
        val text: String,
        val isHtml: Boolean,
        val font: JGOFontParams,
        val align: TextAlign,
        val decoration: TextDecoration,
        val letterSpacing: Double,
        val lineHeight: Double,
        val color: HexColor
    )

    /**
     * When visible, returns 0 if the box's own evaluated height is 0 or less, otherwise the
     * laid-out text height at the width available from the parent. When hidden, it returns the
     * value the attribute already holds, with no measuring.
     */
    object TextHeightResolver: NodeAttribute<Float, JGOBox> {
        override fun getAttributeName(): String = ""
        override fun getType(): PositionValue = PositionValue.BuiltinValue
        override fun computeValue(node: JGOBox, attribute: JGONodeAttribute<*, *>, context: JGOExpressionContext): Any? {
            node as JGOTextBox
            return if (node.isVisible(context)) {
                node.params.scene.context.rootLayoutSpec.validateContext(context)
                val height = node.sizeAttributes.height.evaluate(context)
                if (height <= 0f) {
                    0f
                } else {
                    val layout = node.getTextParams(context)
                    val loading = node.params.scene.context.layoutMeasurement
                    val availableWidth = JGOBox.computeAvailableWidth(node.parentBox, context)
                    val dpSize = loading.layoutText(layout, availableWidth)
                    dpSize.height
                }
            } else {
                attribute.value as Float?
            }
        }
    }

    /**
     * Works like TextHeightResolver but has no height check: a visible box is always measured at
     * the parent's available width.
     */
    object TextWidthResolver: NodeAttribute<Float, JGOBox> {
        override fun getAttributeName(): String = ""
        override fun getType(): PositionValue = PositionValue.BuiltinValue
        override fun computeValue(node: JGOBox, attribute: JGONodeAttribute<*, *>, context: JGOExpressionContext): Any? {
            node as JGOTextBox
            return if (node.isVisible(context)) {
                node.params.scene.context.rootLayoutSpec.validateContext(context)
                val loading = node.params.scene.context.layoutMeasurement
                val layout = node.getTextParams(context)
                val availableWidth = JGOBox.computeAvailableWidth(node.parentBox, context)
                loading.layoutText(layout, availableWidth).width
            } else {
                attribute.value as Float?
            }
        }
    }

    /**
     * Passing Float.MAX_VALUE as the width means the box's own size puts no limit on the line
     * length. A hidden box measures 0 by 0.
     */
    fun measureText(
        context: JGOExpressionContext
    ): DpSize {
        if (isVisible(context)) {
            params.scene.context.rootLayoutSpec.validateContext(context)
            val loading = params.scene.context.layoutMeasurement
            return loading.layoutText(
                getTextParams(context),
                Float.MAX_VALUE
            )
        }
        return DpSize(0f, 0f)
    }

    /**
     * Auto finds a natural width with measureText and then lays out at that width. Fixed uses the
     * unconstrained layout from measureText(context). A fraction subtracts the horizontal paddings
     * first: a fraction of 200 with paddings of 16 and 16 gives a 168 width. Empty text or a
     * hidden box returns 0 without padding.
     */
    override fun provideContentHeight(size: ValueSpec, context: JGOExpressionContext): Float {
        var contentHeight = 0f
        if (isVisible(context)) {
            val layout = getTextParams(context)
            if (layout.text.isNotEmpty()) {
                params.scene.context.rootLayoutSpec.validateContext(context)
                contentHeight = when (size) {
                    is ValueSpec.AutoSpec -> {
                        val loading = params.scene.context.layoutMeasurement
                        val measured = loading.measureText(layout)
                        val autoSize = loading.layoutText(layout, measured)
                        autoSize.height
                    }

                    is ValueSpec.FixedSpec -> {
                        measureText(context).height
                    }

                    else -> {
                        // Any spec that is not Auto or Fixed is assumed to be a FractionSpec; any
                        // other subtype throws ClassCastException.
                        size as ValueSpec.FractionSpec
                        val containerWidth = size.fraction() - paddings.left.evaluate(context)
                            .toFloat() - paddings.right.evaluate(context).toFloat()
                        // A width used up by padding gives 0 text height, but the top and bottom
                        // paddings are still added below.
                        if (containerWidth <= 0f) 0f
                        else {
                            val loading = params.scene.context.layoutMeasurement
                            val dpSize = loading.layoutText(getTextParams(context), containerWidth)
                            dpSize.height
                        }
                    }
                }
                val paddingTop = paddings.top.evaluate(context).toFloat()
                val paddingBottom = paddings.bottom.evaluate(context).toFloat()
                contentHeight = contentHeight + paddingTop + paddingBottom
            }
        }
        return contentHeight
    }

    /**
     * Mirrors provideContentHeight, with the two modes swapped: Auto uses the unconstrained layout
     * width, and Fixed uses the natural width from layoutMeasurement.measureText directly.
     * Horizontal paddings are added at the end.
     */
    override fun provideContentWidth(size: ValueSpec, context: JGOExpressionContext): Float {
        var contentWidth = 0f
        if (isVisible(context)) {
            val layout = getTextParams(context)
            if (layout.text.isNotEmpty()) {
                params.scene.context.rootLayoutSpec.validateContext(context)
                contentWidth = when (size) {
                    is ValueSpec.AutoSpec -> {
                        measureText(context).width
                    }

                    is ValueSpec.FixedSpec -> {
                        val loading = params.scene.context.layoutMeasurement
                        val measured = loading.measureText(layout)
                        measured
                    }

                    else -> {
                        size as ValueSpec.FractionSpec
                        val availableWidth = size.fraction() - paddings.left.evaluate(context)
                            .toFloat() - paddings.right.evaluate(context).toFloat()
                        // Example: a fraction of 100 with paddings of 60 and 50 gives -10, so the
                        // text width is 0 and the result is 110 from padding alone.
                        if (availableWidth <= 0f) 0f
                        else {
                            val loading = params.scene.context.layoutMeasurement
                            val dpSize  = loading.layoutText(getTextParams(context), availableWidth)
                            dpSize.width
                        }
                    }
                }
                val paddingLeft = paddings.left.evaluate(context).toFloat()
                val paddingRight = paddings.right.evaluate(context).toFloat()
                contentWidth = contentWidth + paddingLeft + paddingRight
            }
        }
        return contentWidth
    }

    companion object {
        /**
         * Shared by every instance as the value type of the lineHeight attribute.
         */
        private val defaultLineHeight = JGONodeAttributeValueType.DoubleWithinRangeType(1.0, null, 120.0)
    }

    /**
     * The URL is parsed with JGOWebviewBox.parse using the scheme from the scene's urlFactory. A
     * scene link replaces the root scene, Back navigates back, another URL dispatches an HTTP
     * action, and any other command does nothing.
     */
    override fun onClickLink(url: String) {
        val scheme = params.scene.context.urlFactory.initialProperty.scheme
        when (val action = JGOWebviewBox.parse(url, scheme)) {
            is JGOWebviewBox.UriCommand.Scene -> {
                params.scene.context.actionQueue.dispatchTyped(
                    JGOActionType.REPLACE_ROOT_SCENE,
                    JGOADReplaceRootScene(JGOCauseType.CT_WEBVIEW, SceneData2(action.sceneId, action.contentId, null, null), this)
                )
            }

            is JGOWebviewBox.UriCommand.Other -> {
                // The blank check looks at the raw url, while the dispatched action uses the
                // parsed action.url.
                if (url.isNotBlank()) {
                    // The queued action switches to the executor's foreground dispatcher before
                    // calling doHttpAction, which receives this box, the URI intent and the
                    // services passed in by the queue.
                    params.scene.context.actionQueue.dispatchTyped(
                        JGOActionType.HTTP,
                        JGOAction { services ->
                            withContext(executor.foregroundDispatcher) {
                                JGOADExternalUrl.doHttpAction(
                                    box = this@JGOTextBox,
                                    intent = ExternalAction.Uri(action.url, null, null, null),
                                    services = services
                                )
                            }
                        }
                    )
                }
            }

            // The back action carries no payload and gives a button press as its cause, even
            // though a text link started it.
            JGOWebviewBox.UriCommand.Back -> {
                params.scene.context.actionQueue.dispatchTyped(
                    JGOActionType.NAVIGATE_BACK,
                    JGOADNavigateBack(null, JGOCauseType.CT_BUTTON_PRESS)
                )
            }

            else -> Unit
        }
    }
}
