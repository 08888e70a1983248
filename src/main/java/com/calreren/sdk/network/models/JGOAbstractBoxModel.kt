/*
 * Serializable models for the boxes of a scene template. JGOAbstractBoxModel carries the
 * attributes every box shares, children included, so a template decodes as a tree of these models.
 * Each concrete subclass adds the constructor attributes of one kind of box, while the gradient
 * and form-field bases add attributes that their subclasses share. Every property has a default
 * (null, an empty list, or BOX for type), so a key missing from the JSON still decodes. Attribute
 * values are mostly JGOValueModel and actions are JGOActionModel, but naturalWidth and
 * naturalHeight are plain integers.
 */
package com.calreren.sdk.network.models

import com.calreren.sdk.box.params.JGOBoxType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A box of a scene template. The concrete class is picked by the "type" key (see
 * JGOJsonSerialization.module); attribute values are JGOValueModel (a constant or an expression).
 */
@Serializable
abstract class JGOAbstractBoxModel {
    /**
     * Defaults to BOX when the decoded JSON carries no type value.
     */
    val type: JGOBoxType = JGOBoxType.BOX
    val id: String? = null
    val debugName: String? = null
    /**
     * Child boxes in the order the JSON lists them; a missing key gives an empty list rather than
     * null.
     */
    val children: List<JGOAbstractBoxModel> = emptyList()
    /**
     * The JSON keys visible, pressable and scrollable are stored in the is-prefixed properties.
     */
    @SerialName("visible") val isVisible: JGOValueModel? = null
    @SerialName("pressable") val isPressable: JGOValueModel? = null
    @SerialName("scrollable") val isScrollable: JGOValueModel? = null
    val scrollDirection: JGOValueModel? = null
    val scrollX: JGOValueModel? = null
    val scrollY: JGOValueModel? = null
    /**
     * Action attributes are JGOActionModel rather than JGOValueModel, so they decode through that
     * class's own serializer.
     */
    val onPress: JGOActionModel? = null
    val onConfirmedPress: JGOActionModel? = null
    val pressConfirmation: JGOValueModel? = null
    val pressConfirmationMessage: JGOValueModel? = null
    val pressConfirmationNoLabel: JGOValueModel? = null
    val pressConfirmationYesLabel: JGOValueModel? = null
    val accessibilityLabel: JGOValueModel? = null
    val color: JGOValueModel? = null
    val fgColor: JGOValueModel? = null
    /**
     * The JSON keys left, top, width and height land in the intrinsic-prefixed properties, so code
     * reading the model must use those names.
     */
    @SerialName("left") val intrinsicLeft: JGOValueModel? = null
    @SerialName("top") val intrinsicTop: JGOValueModel? = null
    @SerialName("width") val intrinsicWidth: JGOValueModel? = null
    @SerialName("height") val intrinsicHeight: JGOValueModel? = null
    /**
     * Margins, paddings, borders, border colors and corner radii each take one key per side or
     * corner. The only combined keys are borderColor and cornerRadius further down.
     */
    val marginLeft: JGOValueModel? = null
    val marginTop: JGOValueModel? = null
    val marginRight: JGOValueModel? = null
    val marginBottom: JGOValueModel? = null
    val paddingLeft: JGOValueModel? = null
    val paddingTop: JGOValueModel? = null
    val paddingRight: JGOValueModel? = null
    val paddingBottom: JGOValueModel? = null
    val borderLeft: JGOValueModel? = null
    val borderTop: JGOValueModel? = null
    val borderRight: JGOValueModel? = null
    val borderBottom: JGOValueModel? = null
    val borderColorLeft: JGOValueModel? = null
    val borderColorTop: JGOValueModel? = null
    val borderColorRight: JGOValueModel? = null
    val borderColorBottom: JGOValueModel? = null
    val roundedCornerTopLeft: JGOValueModel? = null
    val roundedCornerTopRight: JGOValueModel? = null
    val roundedCornerBottomLeft: JGOValueModel? = null
    val roundedCornerBottomRight: JGOValueModel? = null
    val grow: JGOValueModel? = null
    val alignSelf: JGOValueModel? = null
    val fontFamily: JGOValueModel? = null
    val fontSize: JGOValueModel? = null
    val fontStyle: JGOValueModel? = null
    val fontVariant: JGOValueModel? = null
    val fontWeight: JGOValueModel? = null
    /**
     * borderColor and cornerRadius are keys of their own next to the per-side borderColor* and
     * roundedCorner* keys, and the model keeps both when both are given.
     */
    val borderColor: JGOValueModel? = null
    val cornerRadius: JGOValueModel? = null
    val rotation: JGOValueModel? = null
}

/** box, nonscrollingbox */
@Serializable
class JGOLayoutBoxModel : JGOAbstractBoxModel()

/**
 * Flex container attributes, in which gap, rowGap and columnGap are three independent keys.
 */
@Serializable
class JGOFlexBoxModel(
    val direction: JGOValueModel? = null,
    val justifyContent: JGOValueModel? = null,
    val alignItems: JGOValueModel? = null,
    val alignContent: JGOValueModel? = null,
    val wrap: JGOValueModel? = null,
    val gap: JGOValueModel? = null,
    val rowGap: JGOValueModel? = null,
    val columnGap: JGOValueModel? = null,
) : JGOAbstractBoxModel()

/**
 * This maxLength is separate from the maxLength of JGOTextFieldBoxModel, since each class declares
 * its own.
 */
@Serializable
class JGOTextBoxModel(
    val text: JGOValueModel? = null,
    val textAlign: JGOValueModel? = null,
    val textDecoration: JGOValueModel? = null,
    val textIndent: JGOValueModel? = null,
    val textTransform: JGOValueModel? = null,
    val letterSpacing: JGOValueModel? = null,
    val lineHeight: JGOValueModel? = null,
    val maxLength: JGOValueModel? = null,
    val markupSupport: JGOValueModel? = null,
) : JGOAbstractBoxModel()

/**
 * naturalWidth and naturalHeight are Int?, so the JSON must give them as numbers or null, never as
 * value-model objects.
 */
@Serializable
class JGOImageBoxModel(
    val imageSource: JGOValueModel? = null,
    val imagePosition: JGOValueModel? = null,
    val imageRepeat: JGOValueModel? = null,
    val imageSize: JGOValueModel? = null,
    val naturalWidth: Int? = null,
    val naturalHeight: Int? = null,
    val zoomable: JGOValueModel? = null,
) : JGOAbstractBoxModel()

@Serializable
class JGOIncludeBoxModel(
    val includeId: JGOValueModel? = null,
    val includeContentId: JGOValueModel? = null,
    val includeParams: JGOValueModel? = null,
) : JGOAbstractBoxModel()

/** replicator, nonscrollingreplicator */
@Serializable
class JGOReplicatorBoxModel(
    val replicationData: JGOValueModel? = null,
    val replicationTemplate: JGOValueModel? = null,
    val replicationLayout: JGOValueModel? = null,
    val gap: JGOValueModel? = null,
    val scrollSnap: JGOValueModel? = null,
) : JGOAbstractBoxModel()

/**
 * Abstract base whose body fields (start and end color and opacity) are inherited by both gradient
 * models below.
 */
@Serializable
abstract class JGOBaseGradientBoxModel : JGOAbstractBoxModel() {
    val startColor: JGOValueModel? = null
    val endColor: JGOValueModel? = null
    val startOpacity: JGOValueModel? = null
    val endOpacity: JGOValueModel? = null
}

/**
 * Adds only angle to the shared gradient attributes.
 */
@Serializable
class JGOGradientBoxModel(val angle: JGOValueModel? = null) : JGOBaseGradientBoxModel()

/**
 * Adds startX, startY and radius; this radius key is unrelated to the radius of
 * JGOAnnulusBoxModel.
 */
@Serializable
class JGORadialGradientBoxModel(
    val startX: JGOValueModel? = null,
    val startY: JGOValueModel? = null,
    val radius: JGOValueModel? = null,
) : JGOBaseGradientBoxModel()

/**
 * Annulus attributes, with its own radius and thickness; startCapRounding and endCapRounding are
 * separate keys, one for each end.
 */
@Serializable
class JGOAnnulusBoxModel(
    val arc: JGOValueModel? = null,
    val startAngle: JGOValueModel? = null,
    val radius: JGOValueModel? = null,
    val thickness: JGOValueModel? = null,
    val startCapRounding: JGOValueModel? = null,
    val endCapRounding: JGOValueModel? = null,
    val animateChanges: JGOValueModel? = null,
) : JGOAbstractBoxModel()

/**
 * Webview request settings, in which method, postData and headers are value models like the url.
 */
@Serializable
class JGOWebviewBoxModel(
    val url: JGOValueModel? = null,
    val method: JGOValueModel? = null,
    val postData: JGOValueModel? = null,
    val headers: JGOValueModel? = null,
    val scheme: JGOValueModel? = null,
) : JGOAbstractBoxModel()

@Serializable
class JGOPDFBoxModel(
    val documentUri: JGOValueModel? = null,
    val continuous: JGOValueModel? = null,
    val orientation: JGOValueModel? = null,
) : JGOAbstractBoxModel()

@Serializable
class JGOVideoBoxModel(
    val videoSource: JGOValueModel? = null,
    val autoplay: JGOValueModel? = null,
    val loop: JGOValueModel? = null,
    val controls: JGOValueModel? = null,
    val gravity: JGOValueModel? = null,
) : JGOAbstractBoxModel()

@Serializable
class JGOSignatureBoxModel(
    val minLineWidth: JGOValueModel? = null,
    val maxLineWidth: JGOValueModel? = null,
) : JGOAbstractBoxModel()

@Serializable
class JGOBarcodeBoxModel(
    val data: JGOValueModel? = null,
    val format: JGOValueModel? = null,
    val maxBrightness: JGOValueModel? = null,
) : JGOAbstractBoxModel()

/** carousel */
@Serializable
class JGOPagerBoxModel(
    val loop: JGOValueModel? = null,
    val transition: JGOValueModel? = null,
) : JGOAbstractBoxModel()

/**
 * A timer box carries an action next to duration and repeat, all three optional.
 */
@Serializable
class JGOTimerBoxModel(
    val action: JGOActionModel? = null,
    val duration: JGOValueModel? = null,
    val repeat: JGOValueModel? = null,
) : JGOAbstractBoxModel()

/** swipe: action is the left swipe */
@Serializable
class JGOSwipeBoxModel(
    @JvmField val action: JGOActionModel? = null,
    @JvmField val rightSwipeAction: JGOActionModel? = null,
) : JGOAbstractBoxModel()

/** pull, shake, hardwarebutton */
@Serializable
class JGOActionBoxModel(@JvmField val action: JGOActionModel? = null) : JGOAbstractBoxModel()

/**
 * Has no attributes beyond the shared box ones.
 */
@Serializable
class JGOLoadingBoxModel : JGOAbstractBoxModel()

/** hiddenfield, and the base of the other form fields */
@Serializable
open class JGOFormFieldBoxModel : JGOAbstractBoxModel() {
    // Fields of the hidden field, also inherited by the text field, submit, slider and switch
    // models.
    val formId: JGOValueModel? = null
    val formFieldId: JGOValueModel? = null
    val name: JGOValueModel? = null
    val defaultValue: JGOValueModel? = null
    val rollbackValue: JGOValueModel? = null
    val enabled: JGOValueModel? = null
}

/** textfield, textarea */
@Serializable
class JGOTextFieldBoxModel(
    val enterKeyHint: JGOValueModel? = null,
    val allowedChars: JGOValueModel? = null,
    val maxLength: JGOValueModel? = null,
    val validators: JGOValueModel? = null,
    val placeholder: JGOValueModel? = null,
    val placeholderColor: JGOValueModel? = null,
    val keyboard: JGOValueModel? = null,
    val isPassword: JGOValueModel? = null,
    val capitalization: JGOValueModel? = null,
    val contentType: JGOValueModel? = null,
) : JGOFormFieldBoxModel()

/** submitbutton */
@Serializable
class JGOSubmitBoxModel(
    val submitUrl: JGOValueModel? = null,
    val submitTimeout: JGOValueModel? = null,
    val requirePin: JGOValueModel? = null,
    val submitAction: JGOActionModel? = null,
    val onSuccessAction: JGOActionModel? = null,
    val onErrorAction: JGOActionModel? = null,
    val onCompleteAction: JGOActionModel? = null,
) : JGOFormFieldBoxModel()

/**
 * Slider attributes; minValue, maxValue and steps are value models, so they may be expressions
 * rather than numbers.
 */
@Serializable
class JGOSliderBoxModel(
    val minValue: JGOValueModel? = null,
    val maxValue: JGOValueModel? = null,
    val steps: JGOValueModel? = null,
    val orientation: JGOValueModel? = null,
    val thumbColor: JGOValueModel? = null,
    val thumbRadius: JGOValueModel? = null,
    val trackHeight: JGOValueModel? = null,
    val minTrackColor: JGOValueModel? = null,
    val maxTrackColor: JGOValueModel? = null,
) : JGOFormFieldBoxModel()

/**
 * Switch colors for the on and off states of the thumb and the track, each a separate key.
 */
@Serializable
class JGOSwitchBoxModel(
    val onThumbColor: JGOValueModel? = null,
    val offThumbColor: JGOValueModel? = null,
    val onTrackColor: JGOValueModel? = null,
    val offTrackColor: JGOValueModel? = null,
) : JGOFormFieldBoxModel()
