package com.calreren.sdk.ui

import com.calreren.sdk.box.JGOBox
import com.calreren.sdk.box.params.JGOBoxType
import com.calreren.sdk.box.params.JGONodeAttributeKey

/**
 * Maps each node attribute key to the view handlers that apply it, shared across all box types and
 * per box type.
 */
internal object JGOViewBindings {
    interface AttributeBinder<BoxT : JGOBox, ViewT : BaseView> {
        /**
         * Registers one handler under every given key, so a change to any of them reruns it.
         */
        fun bind(vararg keys: JGONodeAttributeKey, fn: (ViewT, BoxT) -> Unit)
    }

    class Bindings<BoxT : JGOBox, ViewT: BaseView>(
        val configure: AttributeBinder<BoxT, ViewT>.() -> Unit,
    ) {
        /**
         * Sets are insertion-ordered, so handlers run in bind order, and the same function
         * instance bound twice to a key runs once.
         */
        val attributeHandlers =
            mutableMapOf<JGONodeAttributeKey, MutableSet<((ViewT, BoxT) -> Unit)>>()

        init {
            // The configure block runs once at construction, so the handler map is fixed
            // afterwards.
            configure(
                object : AttributeBinder<BoxT, ViewT> {
                    override fun bind(vararg keys: JGONodeAttributeKey, fn: (ViewT, BoxT) -> Unit) {
                        keys.forEach { key ->
                            attributeHandlers.getOrPut(key, { mutableSetOf() }).add(fn)
                        }
                    }
                }
            )
        }
    }

    /** Applied to every attribute regardless of JGOBoxType, then type-specific handlers. */
    val COMMON = Bindings<JGOBox, BaseView> {
        bind(*CommonAttributes.LayoutAndBorders) { view, box -> LayoutAndBordersBinding(view, box) }
        bind(*CommonAttributes.ScrollSize) { view, box -> ScrollSizeBinding(view, box) }
        bind(*CommonAttributes.ScrollPosition) { view, box -> ScrollPositionBinding(view, box) }
        bind(*CommonAttributes.CornerRadii) { view, box -> CornerRadiiBinding(view, box) }
        bind(*CommonAttributes.Shadow) { view, box -> ShadowBinding(view, box) }
        bind(*CommonAttributes.BorderColor) { view, box -> BorderColorBinding(view, box) }
        bind(*CommonAttributes.Rotation) { view, box -> RotationBinding(view, box) }
        bind(*CommonAttributes.CornerRadius) { view, box -> CornerRadiusBinding(view, box) }
        bind(*CommonAttributes.Clickable) { view, box -> ClickableBinding(view, box) }
        bind(*CommonAttributes.Scrollable) { view, box -> ScrollableBinding(view, box) }
        bind(*CommonAttributes.Accessibility) { view, box -> AccessibilityBinding(view, box) }
    }

    /**
     * The `when` is exhaustive, so a new box type must be assigned here. Null means only COMMON
     * handlers apply.
     */
    val bindingsMap: Map<JGOBoxType, Bindings<out JGOBox, BaseView>?> = JGOBoxType.values().associateWith { boxType: JGOBoxType ->
        when (boxType) {
            JGOBoxType.BOX,
            JGOBoxType.NON_SCROLLING_BOX,
            JGOBoxType.FLEX,
            JGOBoxType.NON_SCROLLING_FLEX,
                -> BoxViewBindings

            JGOBoxType.INCLUDE -> IncludeViewBindings

            JGOBoxType.REPLICATOR,
            JGOBoxType.NON_SCROLLING_REPLICATOR,
                -> ReplicatorViewBindings

            JGOBoxType.IMAGE -> ImageViewBindings
            JGOBoxType.VIDEO -> VideoViewBindings
            JGOBoxType.TEXT -> TextViewBindings
            JGOBoxType.GRADIENT -> GradientViewBindings
            JGOBoxType.RADIAL_GRADIENT -> RadialGradientViewBindings
            JGOBoxType.ANNULUS -> AnnulusViewBindings
            JGOBoxType.WEBVIEW -> WebViewBindings
            JGOBoxType.PDF -> PdfViewBindings
            JGOBoxType.TEXTFIELD, JGOBoxType.TEXTAREA -> TextFieldViewBindings
            JGOBoxType.SUBMITBUTTON -> SubmitButtonViewBindings
            JGOBoxType.PAGER -> PagerViewBindings
            JGOBoxType.BARCODE -> BarcodeViewBindings
            JGOBoxType.SLIDER -> SliderViewBindings
            JGOBoxType.SWITCH -> SwitchViewBindings
            JGOBoxType.LOADING -> LoadingViewBindings
            JGOBoxType.SIGNATURE -> SignatureViewBindings

            // These types get no type-specific view handlers.
            JGOBoxType.SHAKE,
            JGOBoxType.SWIPE,
            JGOBoxType.PULL,
            JGOBoxType.HW_BTN,
            JGOBoxType.TIMER,
            JGOBoxType.HIDDENFIELD,
            -> null
        }
    }

    /**
     * The cast holds only because `box.boxType` selects the Bindings whose box and view types
     * match `box` and `view`.
     */
    @Suppress("UNCHECKED_CAST")
    fun <BoxT : JGOBox, ViewT : BaseView> applyBoxAttributes(box: BoxT, view: ViewT, attributes: Set<JGONodeAttributeKey>) {
        // Per key, COMMON handlers run before type-specific ones. An empty set runs nothing. A
        // handler bound to several changed keys runs once per key.
        attributes.forEach { key ->
            (COMMON as Bindings<BoxT, ViewT>).attributeHandlers[key]?.forEach { handler -> handler(view, box) }
            (bindingsMap[box.boxType] as Bindings<BoxT, ViewT>?)?.attributeHandlers?.get(key)?.forEach { handler -> handler(view, box) }
        }
    }
}
