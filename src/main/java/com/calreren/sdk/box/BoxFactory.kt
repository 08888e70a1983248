/*
 * Builds the concrete box object for a parsed box model, choosing the class from the model's type
 * and, for images, from the zoomable flag. createBoxFor is a shorter entry point that passes no
 * previous sibling and no replicant spec. After construction, createBox calls onLayoutEnd on the
 * new box. For the kinds that keep instance state, it then looks up saved state in the root scene
 * under a key derived from the box id and hands that state back to the box before returning it.
 */
package com.calreren.sdk.box

import com.calreren.sdk.box.params.JGOBoxType
import com.calreren.sdk.infra.instanceStateKey
import com.calreren.sdk.network.models.JGOAbstractBoxModel
import com.calreren.sdk.network.models.JGOImageBoxModel
import com.calreren.sdk.ui.RestorableViewModel
import com.calreren.sdk.util.ValueCoercion

object BoxFactory {
    /**
     * Delegates to createBox with prevSibling and replicantSpec left null, for callers that build
     * a box with no sibling or replication context.
     */
    fun createBoxFor(
        scene: JGOScene,
        parent: FloatExpressionSource,
        model: JGOAbstractBoxModel,
    ): JGOBox = createBox(
        scene = scene,
        parent = parent,
        model = model,
    )

    fun createBox(
        scene: JGOScene,
        parent: FloatExpressionSource,
        model: JGOAbstractBoxModel,
        prevSibling: JGOBox? = null,
        replicantSpec: ReplicantSpec? = null,
    ): JGOBox {
        val spec = model
        // Each box class takes the parameters of its own model subtype; spec.type says which.
        @Suppress("UNCHECKED_CAST")
        val params = JGOBox.Parameters(
            scene = scene,
            model = spec,
            parent = parent,
            prevSibling = prevSibling,
            replicantSpec = replicantSpec,
        ) as JGOBox.Parameters<Nothing>
        // The when is an expression with no else branch, so it must cover every JGOBoxType; a new
        // type value stops compilation here until a branch maps it to a class.
        val box: JGOBox = when (spec.type) {
            // Scrolling and non-scrolling variants share one class and differ only in the Boolean
            // passed in; the same holds for the replicator and flex pairs below.
            JGOBoxType.BOX -> ContainerBox(params, scrollable = true)
            JGOBoxType.NON_SCROLLING_BOX -> ContainerBox(params, scrollable = false)
            JGOBoxType.INCLUDE -> JGOIncludeBox(params)
            JGOBoxType.ANNULUS -> AnnulusBox(params)
            JGOBoxType.GRADIENT -> JGOGradientBox(params)
            JGOBoxType.RADIAL_GRADIENT -> RadialGradientBox(params)
            JGOBoxType.HIDDENFIELD -> FormFieldBox3(params)
            JGOBoxType.IMAGE -> {
                // Relies on every model of type IMAGE being a JGOImageBoxModel; otherwise this
                // cast throws ClassCastException.
                val imageSpec = spec as JGOImageBoxModel
                // Only a value that ValueCoercion.isTruthy accepts selects the zoomable variant;
                // any other value gives the plain image box.
                if (ValueCoercion.isTruthy(imageSpec.zoomable?.value)) {
                    ZoomableImageBox(params)
                } else {
                    PlainImageBox(params)
                }
            }

            JGOBoxType.PULL -> PullToRefreshBox(params)
            JGOBoxType.REPLICATOR -> JGOReplicatorBox(params, true)
            JGOBoxType.NON_SCROLLING_REPLICATOR -> {
                JGOReplicatorBox(
                    params,
                    false,
                )
            }

            JGOBoxType.SHAKE -> ShakeBox(params)
            JGOBoxType.HW_BTN -> ButtonPressBox(params)
            JGOBoxType.SUBMITBUTTON -> SubmitBox(params)
            JGOBoxType.SWIPE -> SwipeBox(params)
            JGOBoxType.TEXT -> JGOTextBox(params)
            JGOBoxType.TEXTAREA -> FormTextFieldBox(params)
            JGOBoxType.TEXTFIELD -> SecureFormTextFieldBox(params)
            JGOBoxType.TIMER -> JGOTimerBox(params)
            JGOBoxType.WEBVIEW -> JGOWebviewBox(params)
            JGOBoxType.PDF -> JGOPDFBox(params)
            JGOBoxType.FLEX -> JGOFlexBox(params, true)
            JGOBoxType.NON_SCROLLING_FLEX -> JGOFlexBox(params, false)
            JGOBoxType.VIDEO -> VideoBox(params)
            JGOBoxType.PAGER -> JGOPagerBox(params)
            JGOBoxType.BARCODE -> BarcodeBox(params)
            JGOBoxType.SLIDER -> JGOSliderBox(params)
            JGOBoxType.SWITCH -> JGOSwitchBox(params)
            JGOBoxType.LOADING -> LoadingBox(params)
            JGOBoxType.SIGNATURE -> SignatureBox(params)
        }
        // Runs before the restore below, so the box first applies its defaults; for a FormFieldBox
        // this seeds currentValue from the default, and any restored state then overwrites it.
        box.onLayoutEnd()

        // Only these kinds of boxes restore a saved instance state
        if (box is RestorableViewModel ||
            box is FormFieldBox2 ||
            box is ZoomableImageBox ||
            box is VideoBox
        ) {
            // A box with no id gets no key and skips restoring; the key is built by the box's own
            // scene, while saved states are read from the root scene.
            val instanceStateKey = box.id?.let { box.params.scene.instanceStateKey(it) }
            if (instanceStateKey != null) {
                (scene.rootScene.savedInstanceState[instanceStateKey])?.let {
                    // Runs only when saved state exists under that key, so a fresh screen keeps
                    // the values set in onLayoutEnd.
                    box.restoreInstanceState(it)
                }
            }
        }

        return box
    }
}
