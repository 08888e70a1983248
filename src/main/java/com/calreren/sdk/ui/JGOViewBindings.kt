/*
 * Maps node attribute keys to view-update handlers and runs them when attributes change. COMMON
 * holds handlers for every box, and bindingsMap adds a per-box-type table, or none.
 * applyBoxAttributes walks the changed keys and, for each key, runs the common handlers first and
 * then the type-specific ones. Each table is filled once, when its Bindings is constructed, by
 * running the configure block against a binder that records handlers per key.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.box.JGOBox
import com.calreren.sdk.box.params.JGOBoxType
import com.calreren.sdk.box.params.JGONodeAttributeKey
import com.calreren.sdk.box.params.JGONodeAttributeKey.*

object JGOViewBindings {
    // Receiver for a Bindings configure block; each bind call registers one handler under every
    // listed key.
    interface AttributeBinder<BoxT : JGOBox, ViewT : NodeView> {
        fun bind(vararg keys: JGONodeAttributeKey, binding: (ViewT, BoxT) -> Unit)
    }

    class Bindings<BoxT : JGOBox, ViewT: NodeView>(
        val configure: AttributeBinder<BoxT, ViewT>.() -> Unit,
    ) {
        /**
         * Handlers are kept in a set per key, so binding the same handler object twice under one
         * key registers it once. A handler listed under several keys still runs once for each of
         * those keys that changed.
         */
        val attributeHandlers =
            mutableMapOf<JGONodeAttributeKey, MutableSet<((ViewT, BoxT) -> Unit)>>()

        /**
         * attributeHandlers is declared above this block, so it is already initialized when
         * configure writes to it.
         */
        init {
            configure(
                object : AttributeBinder<BoxT, ViewT> {
                    override fun bind(vararg keys: JGONodeAttributeKey, binding: (ViewT, BoxT) -> Unit) {
                        keys.forEach { key ->
                            attributeHandlers.getOrPut(key, { mutableSetOf() }).add(binding)
                        }
                    }
                }
            )
        }
    }

    /** Applied to every attribute regardless of JGOBoxType, then type-specific handlers. */
    val COMMON = Bindings<JGOBox, NodeView> {
        bind(
            BOX_BOUNDS_LEFT, BOX_BOUNDS_TOP, BOX_BOUNDS_WIDTH, BOX_BOUNDS_HEIGHT,
            BOX_MARGIN_LEFT, BOX_MARGIN_TOP, BOX_MARGIN_RIGHT, BOX_MARGIN_BOTTOM,
            BOX_PADDING_LEFT, BOX_PADDING_TOP, BOX_PADDING_RIGHT, BOX_PADDING_BOTTOM,
            BOX_BORDER_LEFT, BOX_BORDER_TOP, BOX_BORDER_RIGHT, BOX_BORDER_BOTTOM,
            BOX_BORDER_COLOR_LEFT, BOX_BORDER_COLOR_TOP, BOX_BORDER_COLOR_RIGHT, BOX_BORDER_COLOR_BOTTOM,
            binding = LayoutAndBordersBinding,
        )
        bind(
            BOX_BOUNDS_WIDTH, BOX_BOUNDS_HEIGHT, BOX_CONSTRAINTS_MAX_CHILD_EXTENT_X, BOX_CONSTRAINTS_MAX_CHILD_EXTENT_Y,
            USERINTERACTION_SCROLL_DIRECTION,
            binding = ScrollSizeBinding,
        )
        bind(BOX_SCROLL_X, BOX_SCROLL_Y, binding = ScrollPositionBinding)
        bind(
            BOX_ROUNDED_CORNER_TOPLEFT, BOX_ROUNDED_CORNER_TOPRIGHT,
            BOX_ROUNDED_CORNER_BOTTOMLEFT, BOX_ROUNDED_CORNER_BOTTOMRIGHT,
            binding = CornerRadiiBinding,
        )
        bind(BOX_COLOR, binding = ShadowBinding)
        // BorderColorBinding reads isPressable, so a change to the pressable attribute must re-run
        // it.
        bind(BOX_BORDER_COLOR, USERINTERACTION_PRESSABLE, binding = BorderColorBinding)
        bind(BOX_ROTATION, binding = RotationBinding)
        bind(BOX_CORNER_RADIUS, binding = CornerRadiusBinding)
        bind(BOX_VISIBLE, binding = ClickableBinding)
        bind(USERINTERACTION_PRESSABLE, BOX_COLOR, binding = ScrollableBinding)
        bind(BOX_ACCESSIBILITY_LABEL, USERINTERACTION_PRESSABLE, binding = AccessibilityBinding)
    }

    // Every JGOBoxType gets an entry, and a null value means that type has only the common
    // handlers. The exhaustive when fails compilation for a new enum constant until it is mapped.
    val bindingsMap: Map<JGOBoxType, Bindings<out JGOBox, out NodeView>?> = JGOBoxType.values().associateWith { boxType: JGOBoxType ->
        when (boxType) {
            JGOBoxType.BOX,
            JGOBoxType.NON_SCROLLING_BOX,
            JGOBoxType.FLEX,
            JGOBoxType.NON_SCROLLING_FLEX,
                -> null

            JGOBoxType.INCLUDE -> Bindings(IncludeBindings)

            JGOBoxType.REPLICATOR,
            JGOBoxType.NON_SCROLLING_REPLICATOR,
                -> Bindings(replicatorBindings)

            JGOBoxType.IMAGE -> Bindings(imageBindings)
            JGOBoxType.VIDEO -> Bindings(VideoBoxBindings)
            JGOBoxType.TEXT -> Bindings(TextBoxBindings)
            JGOBoxType.GRADIENT -> Bindings(GradientBoxBindings)
            JGOBoxType.RADIAL_GRADIENT -> Bindings(RadialGradientBindings)
            JGOBoxType.ANNULUS -> Bindings(AnnulusBindings)
            JGOBoxType.WEBVIEW -> null
            JGOBoxType.PDF -> null
            JGOBoxType.TEXTFIELD, JGOBoxType.TEXTAREA -> Bindings(FormTextBindingBlock)
            JGOBoxType.SUBMITBUTTON -> Bindings(SubmitBoxBindingBlock)
            JGOBoxType.PAGER -> Bindings(PagerBindingBlock)
            JGOBoxType.BARCODE -> Bindings(BarcodeBindingBlock)
            JGOBoxType.SLIDER -> Bindings(SliderBindings)
            JGOBoxType.SWITCH -> Bindings(SwitchBindings)
            JGOBoxType.LOADING -> Bindings(LoadingBindings)
            JGOBoxType.SIGNATURE -> Bindings(SignatureBindings)

            JGOBoxType.SHAKE,
            JGOBoxType.SWIPE,
            JGOBoxType.PULL,
            JGOBoxType.HW_BTN,
            JGOBoxType.TIMER,
            JGOBoxType.HIDDENFIELD,
            -> null
        }
    }

    // Keys with no registered handler are skipped. Example: a BOX_COLOR change runs ShadowBinding
    // and then ScrollableBinding from COMMON, in registration order, and then any BOX_COLOR
    // handlers registered for the box's type.
    @Suppress("UNCHECKED_CAST")
    fun <BoxT : JGOBox, ViewT : NodeView> applyBoxAttributes(box: BoxT, view: ViewT, attributes: Set<JGONodeAttributeKey>) {
        attributes.forEach { key ->
            (COMMON as Bindings<BoxT, ViewT>).attributeHandlers[key]?.forEach { handler -> handler(view, box) }
            (bindingsMap[box.boxType] as Bindings<BoxT, ViewT>?)?.attributeHandlers?.get(key)?.forEach { handler -> handler(view, box) }
        }
    }
}
