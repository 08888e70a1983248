/*
 * An abstract box that keeps an image's source, position, size mode, repeat mode and natural pixel
 * size as node attributes, and returns them by key from findAttribute. At construction, a
 * non-empty source is encoded into a URL and looked up in the scene's image size repository. A hit
 * fills naturalWidth and naturalHeight, which feed the computed naturalAspectRatio and also the
 * content size used when width or height is Auto. resolveImageSource turns the current source
 * string into a QR-code request or an encoded URL, and reports content errors when a QR source is
 * malformed. A companion helper reads a scale factor from an "@Nx" filename suffix.
 */
package com.calreren.sdk.box

import com.calreren.sdk.box.params.JGONodeAttribute
import com.calreren.sdk.box.params.JGONodeAttributeKey
import com.calreren.sdk.box.params.JGONodeAttributeValueType
import com.calreren.sdk.box.params.NodeAttribute
import com.calreren.sdk.box.params.PositionValue
import com.calreren.sdk.infra.JGOLogger
import com.calreren.sdk.network.models.JGOImageBoxModel
import com.calreren.sdk.parsers.JGOExpressionContext
import com.calreren.sdk.util.HexColor
import io.ktor.http.Url

abstract class JGOImageBox(params: Parameters<JGOImageBoxModel>) : JGOBox(params) {
    /**
     * Starts from the model's naturalWidth, or 0 when the model has none, and is overwritten by
     * setRange when a cached size is found.
     */
    val naturalWidth: JGONodeAttribute<Int, JGOBox> = createUnboundAttribute(
        key = JGONodeAttributeKey.IMAGEBOX_NATURAL_WIDTH,
        type = JGONodeAttributeValueType.UIntType,
        defaultValue = params.model.naturalWidth ?: 0
    )
    val naturalHeight: JGONodeAttribute<Int, JGOBox> = createUnboundAttribute(
        key = JGONodeAttributeKey.IMAGEBOX_NATURAL_HEIGHT,
        type = JGONodeAttributeValueType.UIntType,
        defaultValue = params.model.naturalHeight ?: 0
    )
    /**
     * Not bound to the model: NaturalAspectRatio computes the value from the two natural
     * dimensions, and 1.0 is the type default.
     */
    val naturalAspectRatio: JGONodeAttribute<Double, JGOBox> = createComputedAttribute(
        key = JGONodeAttributeKey.IMAGEBOX_NATURAL_ASPECT_RATIO,
        type = JGONodeAttributeValueType.DoubleType.withDefault(1.0),
        resolver = NaturalAspectRatio
    )
    val zoomable: JGONodeAttribute<Boolean, JGOBox> = createAttribute(
        model = params.model.zoomable,
        key = JGONodeAttributeKey.IMAGEBOX_ZOOMABLE,
        type = JGONodeAttributeValueType.BooleanType,
        defaultValue = false
    )
    val imageSource: JGONodeAttribute<String?, JGOBox> = createAttribute(
        model = params.model.imageSource,
        key = JGONodeAttributeKey.IMAGEBOX_IMAGE_SOURCE,
        type = JGONodeAttributeValueType.StringType,
        defaultValue = null
    )
    /**
     * The default "left top" is the key that ImagePosition.sPositionMappings maps to TOP_LEFT.
     */
    val imagePosition: JGONodeAttribute<String?, JGOBox> = createAttribute(
        model = params.model.imagePosition,
        key = JGONodeAttributeKey.IMAGEBOX_IMAGE_POSITION,
        type = JGONodeAttributeValueType.StringType,
        defaultValue = "left top",
    )
    /**
     * NATURAL is both the enum type's fallback for unmatched JSON values and the attribute
     * default, so the value is never null.
     */
    val imageSize: JGONodeAttribute<JGOImageGravity, JGOBox> = JGONodeAttributeValueType.EnumType(
        JGOImageGravity.values(),
        JGOImageGravity::jsonValue,
        JGOImageGravity.NATURAL
    ).let { type ->
        createAttribute(
            model = params.model.imageSize,
            key = JGONodeAttributeKey.IMAGEBOX_IMAGE_SIZE,
            type = type,
            defaultValue = JGOImageGravity.NATURAL
        )
    }
    val imageRepeat: JGONodeAttribute<ImageRepeat, JGOBox> = JGONodeAttributeValueType.EnumType(
        ImageRepeat.values(),
        ImageRepeat::jsonValue,
        ImageRepeat.NONE
    ).let { type ->
        createAttribute(
            model = params.model.imageRepeat,
            key = JGONodeAttributeKey.IMAGEBOX_IMAGE_REPEAT,
            type = type,
            defaultValue = ImageRepeat.NONE
        )
    }

    /**
     * Answers the eight image keys directly and passes any other key to the base box.
     */
    override fun findAttribute(attrKey: JGONodeAttributeKey): JGONodeAttribute<*, *>? {
        return when(attrKey) {
            JGONodeAttributeKey.IMAGEBOX_NATURAL_WIDTH -> naturalWidth
            JGONodeAttributeKey.IMAGEBOX_NATURAL_HEIGHT -> naturalHeight
            JGONodeAttributeKey.IMAGEBOX_NATURAL_ASPECT_RATIO -> naturalAspectRatio
            JGONodeAttributeKey.IMAGEBOX_ZOOMABLE -> zoomable
            JGONodeAttributeKey.IMAGEBOX_IMAGE_SOURCE -> imageSource
            JGONodeAttributeKey.IMAGEBOX_IMAGE_POSITION -> imagePosition
            JGONodeAttributeKey.IMAGEBOX_IMAGE_SIZE -> imageSize
            JGONodeAttributeKey.IMAGEBOX_IMAGE_REPEAT -> imageRepeat
            else -> super.findAttribute(attrKey)
        }
    }

    /**
     * Returns early once disposed, so super.dispose runs only on this class's first call.
     */
    override fun dispose() {
        if (disposed) {
            return
        }
        super.dispose()
    }

    /**
     * Runs after every attribute above has been initialised, so imageSource already holds the
     * model value here.
     */
    init {
        val source = imageSource.currentValue
        if (!source.isNullOrEmpty()) {
            // The repository is keyed by the encoded form, the same form resolveImageSource
            // returns for plain URLs, so a raw source string would not find a cached size.
            val url = params.scene.context.urlFactory.encodeUrl(source)
            val size = params.scene.context.imageSizeRepository[url]
            if (size != null) {
                setRange(size.width, size.height)
            }
        }
        imageSource.currentValue = source
    }

    /**
     * Ignored after dispose. It sets both natural dimensions, and NaturalAspectRatio and the
     * content-size methods read them.
     */
    fun setRange(width : Int, height: Int) {
        if (disposed) {
            return
        }
        naturalWidth.currentValue = width
        naturalHeight.currentValue = height
    }

    override fun instanceState(): JGOBoxInstanceState = super.instanceState()

    override fun hasBackground() = true
    override fun contrastColor(context: JGOExpressionContext) = HexColor.WHITE

    /**
     * Natural height counts only when the height's source type is Auto. Any other type, or a null
     * source, gives 0f. For example, Auto height with naturalHeight 300 gives 300f.
     */
    override fun provideContentHeight(size: ValueSpec, context: JGOExpressionContext): Float {
        return if (sizeAttributes.height.source?.type is PositionValue.Auto) {
            naturalHeight.evaluate(context).toFloat()
        } else {
            0f
        }
    }

    /**
     * Works the same way as provideContentHeight, but uses the width attribute and naturalWidth.
     */
    override fun provideContentWidth(size: ValueSpec, context: JGOExpressionContext): Float {
        return if (sizeAttributes.width.source?.type is PositionValue.Auto) {
            naturalWidth.evaluate(context).toFloat()
        } else {
            0f
        }
    }

    fun resolveImageSource(): ImageSource? {
        val value = imageSource.currentValue
        return when {
            // image source was empty
            value.isNullOrBlank() -> null

            // image source is a calreren qr code
            value.startsWith("joingoqr") -> {
                val url = Url(value)
                val qrText = url.host
                if (qrText.isBlank()) {
                    params.scene.context.logger.reportError(
                        JGOLogger.ReportedError.Severity.CONTENT,
                        RuntimeException("text required for joingoqr:///")
                    )
                    null
                } else {
                    // A missing or non-numeric width or height parses to null. Both are required,
                    // so if either is null the error is reported and the method returns null.
                    val width = url.parameters["width"]?.toIntOrNull()
                    val height = url.parameters["height"]?.toIntOrNull()
                    if (width == null || height == null) {
                        params.scene.context.logger.reportError(
                            JGOLogger.ReportedError.Severity.CONTENT,
                            RuntimeException("width and height required for joingoqr:///")
                        )
                        null
                    } else {
                        ImageSource.QRCode(
                            text = qrText,
                            width = width,
                            height = height
                        )
                    }
                }
            }

            // URL
            else -> ImageSource.Url(params.scene.context.urlFactory.encodeUrl(value))
        }
    }

    /**
     * Computes width divided by height as a Double. For example, 1920 and 1080 give about 1.778. A
     * height of 0 or less gives 1.0 instead of dividing.
     */
    object NaturalAspectRatio: NodeAttribute<Double, JGOImageBox> {
        override fun getType(): PositionValue = PositionValue.BuiltinValue
        /**
         * The name is the two natural-size keys joined by "/".
         */
        override fun getAttributeName(): String = "${JGONodeAttributeKey.IMAGEBOX_NATURAL_WIDTH}/${JGONodeAttributeKey.IMAGEBOX_NATURAL_HEIGHT}"

        override fun computeValue(
            node: JGOImageBox,
            attribute: JGONodeAttribute<*, *>,
            context: JGOExpressionContext
        ): Any {
            val naturalHeight = node.naturalHeight.evaluate(context).toInt()
            return if (naturalHeight > 0) {
                node.naturalWidth.evaluate(context).toInt().toDouble() / naturalHeight
            } else {
                return 1.0
            }
        }
    }

    enum class ImagePosition {
        TOP_LEFT,
        TOP,
        TOP_RIGHT,
        LEFT,
        CENTER,
        RIGHT,
        BOTTOM_LEFT,
        BOTTOM,
        BOTTOM_RIGHT,
        ;

        companion object {
            /**
             * Keys are lowercase with the horizontal word first, so "top left" has no entry.
             * "start" and "end" alias left and right, and "center" on either axis collapses to the
             * single-axis value, as "center top" maps to TOP.
             */
            val sPositionMappings = HashMap<String, ImagePosition>().apply {
                put("left top", TOP_LEFT)
                put("start top", TOP_LEFT)
                put("top", TOP)
                put("right top", TOP_RIGHT)
                put("end top", TOP_RIGHT)

                put("left", LEFT)
                put("start", LEFT)
                put("center", CENTER)
                put("right", RIGHT)
                put("end", RIGHT)

                put("left bottom", BOTTOM_LEFT)
                put("start bottom", BOTTOM_LEFT)
                put("bottom", BOTTOM)
                put("right bottom", BOTTOM_RIGHT)
                put("end bottom", BOTTOM_RIGHT)

                put("center top", TOP)
                put("center bottom", BOTTOM)
                put("left center", LEFT)
                put("start center", LEFT)
                put("center center", CENTER)
                put("right center", RIGHT)
                put("end center", RIGHT)
            }
        }
    }

    /**
     * jsonValue is the string the EnumType above matches against model values.
     */
    enum class ImageRepeat(val jsonValue: String) {
        NONE("none"),
        REPEAT_X("repeat-x"),
        REPEAT_Y("repeat-y"),
        REPEAT("repeat")
        ;

        /**
         * REPEAT turns on both axes, and NONE turns on neither.
         */
        val repeatX: Boolean get() = this == REPEAT_X || this == REPEAT
        val repeatY: Boolean get() = this == REPEAT_Y || this == REPEAT

        companion object
    }

    companion object {
        private val SCALE_REGEX = ".+@(\\d\\.?\\d?)x\\.\\w+".toRegex()

        /**
         * The whole filename must match the regex. A name without the suffix, or a capture that
         * does not parse, gives 1.0.
         */
        fun parseScaleFromFilename(filename: String) : Double {
            val scale = SCALE_REGEX.matchEntire(filename)?.groupValues?.getOrNull(1)
            return scale?.toDoubleOrNull() ?: 1.0
        }
    }
}
