package com.calreren.sdk.box

import com.calreren.sdk.actiondata.ActionParams
import com.calreren.sdk.actiondata.JGOAction
import com.calreren.sdk.actiondata.JGOActionType
import com.calreren.sdk.actiondata.JGOCauseType
import com.calreren.sdk.box.params.AttributeValueSource
import com.calreren.sdk.box.params.BoxBorderAttributes
import com.calreren.sdk.box.params.BoxMarginAttributes
import com.calreren.sdk.box.params.BoxPaddingAttributes
import com.calreren.sdk.box.params.BoxRoundedCornerAttributes
import com.calreren.sdk.box.params.ConstantExpression
import com.calreren.sdk.box.params.DefaultValueType
import com.calreren.sdk.box.params.ExpressionValue
import com.calreren.sdk.box.params.JGOBoxType
import com.calreren.sdk.box.params.JGONodeAttribute
import com.calreren.sdk.box.params.JGONodeAttributeKey
import com.calreren.sdk.box.params.JGONodeAttributeValueType
import com.calreren.sdk.box.params.PositionValue
import com.calreren.sdk.network.models.JGOAbstractBoxModel
import com.calreren.sdk.network.models.JGOValueModel
import com.calreren.sdk.parsers.JGOExpressionContext
import com.calreren.sdk.ui.JGOAccessibilityTraits
import com.calreren.sdk.ui.JGODialog
import com.calreren.sdk.ui.JGOVisualNode
import com.calreren.sdk.ui.NodeView
import com.calreren.sdk.util.JGOColor
import com.calreren.sdk.util.JGOColors

abstract class JGOBox(
    parameters: Parameters<out JGOAbstractBoxModel>,
    defaultScrollDirection: JGOScrollDirection
) : JGONode(), FloatExpressionSource {
    var nodeView: NodeView? = null
    val params: Parameters<JGOAbstractBoxModel>
    val parentBox: FloatExpressionSource
    val pagerParent: JGOPagerBox?
    val name: String

    // common attributes
    var visible: JGONodeAttribute<Boolean, JGOBox>
    val styleAttributes: JGOCommonStyleAttributes
    val pressConfirmation: JGONodeAttribute<Boolean, JGOBox>
    val pressConfirmationMessage: JGONodeAttribute<String?, JGOBox>
    val pressConfirmationNoLabel: JGONodeAttribute<String?, JGOBox>
    val pressConfirmationYesLabel: JGONodeAttribute<String?, JGOBox>
    val accessibilityLabel: JGONodeAttribute<String?, JGOBox>
    val sizeAttributes: DefaultValueType
    val paddings: BoxPaddingAttributes
    val margins: BoxMarginAttributes
    val childExtension: JGOChildExtension?
    val maxChildExtentX: JGONodeAttribute<Float, JGOBox>
    val maxChildExtentY: JGONodeAttribute<Float, JGOBox>
    val borders: BoxBorderAttributes
    val roundedCorners: BoxRoundedCornerAttributes
    val scrollX: JGONodeAttribute<Float, JGOBox>
    val scrollY: JGONodeAttribute<Float, JGOBox>
    val pressable: JGONodeAttribute<Boolean, JGOBox>
    val scrollable: JGONodeAttribute<Boolean, JGOBox>
    val mScrollDirection:
        JGONodeAttribute<JGOScrollDirection, JGOBox>
    val pressAction: ActionParams?
    val confirmedPressAction: ActionParams?
    val childList: JGONodeAttribute<Sequence<JGOBox>, JGOBox>
    val mountedChildren: ArrayList<JGOBox>
    val layoutHelper: ChildrenHelper
    val scrollDirectionLazy: Lazy<JGOScrollDirection>

    /** Convenience to get the effective scroll direction, accounting for sizing */
    val scrollDirection: JGOScrollDirection get() = scrollDirectionLazy.value

    /** This box followed by all of its descendants, depth first */
    val tree: Sequence<JGOBox>

    // box fields
    val childBoxes: ArrayList<JGOBox>
    val swipeChild: PagerChild?
    val pullChild: PullChild?

    constructor(parameters: Parameters<out JGOAbstractBoxModel>) : this(parameters, JGOScrollDirection.NONE)

    init {
        this.params = parameters as Parameters<JGOAbstractBoxModel>
        this.parentBox = parameters.parent
        // Set only when the direct parent is a pager. isVisibleInAncestry uses it to hide pages
        // that are not current.
        this.pagerParent = this.parentBox as? JGOPagerBox

        var name: String? = parameters.spec.debugName
        // Replicants never keep a debug name. They, and boxes whose debug name is empty, get a
        // generated "BOX" name.
        if (name != null && parameters.replicantSpec != null) {
            name = null // replicants get no debug name
        }
        this.name = name?.takeIf { it.isNotEmpty() } ?: "BOX${boxCounter.b()}"

        this.visible = createAttribute(
            parameters.spec.isVisible,
            JGONodeAttributeKey.BOX_VISIBLE,
            JGONodeAttributeValueType.BooleanType,
            true
        )
        this.styleAttributes = JGOCommonStyleAttributes(this, parameters.spec)
        this.pressConfirmation = createAttribute(
            parameters.spec.pressConfirmation,
            JGONodeAttributeKey.BOX_PRESS_CONFIRMATION,
            JGONodeAttributeValueType.BooleanType,
            JGONodeAttributeValueType.BooleanType.defaultValue(),
        )
        this.pressConfirmationMessage = createAttribute(
            parameters.spec.pressConfirmationMessage,
            JGONodeAttributeKey.BOX_PRESS_CONFIRMATION_MESSAGE,
            defaultConfirmationMessageType
        )
        this.pressConfirmationNoLabel = createAttribute(
            parameters.spec.pressConfirmationNoLabel,
            JGONodeAttributeKey.BOX_PRESS_CONFIRMATION_NO_LABEL,
            defaultNoLabelType
        )
        this.pressConfirmationYesLabel = createAttribute(
            parameters.spec.pressConfirmationYesLabel,
            JGONodeAttributeKey.BOX_PRESS_CONFIRMATION_YES_LABEL,
            defaultYesLabelType
        )
        this.accessibilityLabel = createAttribute(
            parameters.spec.accessibilityLabel,
            JGONodeAttributeKey.BOX_ACCESSIBILITY_LABEL,
            JGONodeAttributeValueType.StringType,
            null
        )
        this.sizeAttributes = DefaultValueType(
            this,
            parameters.spec,
            parameters.replicantSpec,
        )
        this.paddings = BoxPaddingAttributes(this, parameters.spec)
        this.margins = BoxMarginAttributes(this, parameters.spec)
        // A root box (parent not a JGOBox) never has a child extension. The default parent
        // implementation returns null.
        this.childExtension = (parentBox as? JGOBox)?.createChildExtension(
            this,
            parameters.spec
        )
        this.maxChildExtentX = androidx.compose.animation.core.a_2.B(
            this,
            JGONodeAttributeKey.BOX_CONSTRAINTS_MAX_CHILD_EXTENT_X,
            JGONodeAttributeValueType.FloatType,
            androidx.compose.animation.core.m_2.c
        )
        this.maxChildExtentY = androidx.compose.animation.core.a_2.B(
            this,
            JGONodeAttributeKey.BOX_CONSTRAINTS_MAX_CHILD_EXTENT_Y,
            JGONodeAttributeValueType.FloatType,
            androidx.activity.q.c
        )
        this.borders = BoxBorderAttributes(this, parameters.spec)
        this.roundedCorners = BoxRoundedCornerAttributes(this, parameters.spec)
        this.scrollX = createAttribute(
            parameters.spec.scrollX,
            JGONodeAttributeKey.BOX_SCROLL_X,
            JGONodeAttributeValueType.FloatType,
            JGONodeAttributeValueType.FloatType.defaultValue(),
        )
        this.scrollY = createAttribute(
            parameters.spec.scrollY,
            JGONodeAttributeKey.BOX_SCROLL_Y,
            JGONodeAttributeValueType.FloatType,
            JGONodeAttributeValueType.FloatType.defaultValue(),
        )
        this.pressable = createAttribute(
            parameters.spec.isPressable,
            JGONodeAttributeKey.USERINTERACTION_PRESSABLE,
            JGONodeAttributeValueType.BooleanType,
            JGONodeAttributeValueType.BooleanType.defaultValue(),
        )
        // A plain box (default direction NONE) is not scrollable unless the spec says so;
        // subclasses with a scroll direction default to scrollable.
        val scrollableType = JGONodeAttributeValueType.BooleanType.withDefault(
            defaultScrollDirection != JGOScrollDirection.NONE
        )
        this.scrollable = createAttribute(
            parameters.spec.isScrollable,
            JGONodeAttributeKey.USERINTERACTION_SCROLLABLE,
            scrollableType,
            scrollableType.defaultValue(),
        )
        // Values that do not map to a direction fall back to NONE.
        val scrollDirectionType = JGONodeAttributeValueType.EnumType(
            JGOScrollDirection.values(),
            { JGOScrollDirection.NONE }, defaultScrollDirection
        )
        this.mScrollDirection = createAttribute(
            parameters.spec.scrollDirection,
            JGONodeAttributeKey.USERINTERACTION_SCROLL_DIRECTION,
            scrollDirectionType,
            scrollDirectionType.defaultValue()
        )
        this.pressAction = ActionParams.fromModel(
            this,
            parameters.spec.onPress,
            JGOCauseType.CT_BUTTON_PRESS
        )
        this.confirmedPressAction = ActionParams.fromModel(
            this,
            parameters.spec.onConfirmedPress,
            JGOCauseType.CT_BUTTON_PRESS
        )

        this.childList = androidx.compose.animation.core.a_2.B(
            this,
            JGONodeAttributeKey.BOX_CHILDREN,
            JGONodeAttributeValueType.DefaultedType(emptySequence<JGOBox>()) { value: Any? ->
                value as? Sequence<JGOBox>
            },
            BoxUtils.ChildrenAttributeProvider
        )
        this.mountedChildren = ArrayList()
        this.layoutHelper = ChildrenHelper(this)

        // Computed once, on first read of scrollDirection; later changes to scrollable,
        // mScrollDirection or the sizes are not seen. An axis with an auto size cannot scroll:
        // VERTICAL with an auto height gives NONE, and AUTO gives NONE only when both width and
        // height are auto.
        this.scrollDirectionLazy = lazy {
            when {
                !scrollable.value -> JGOScrollDirection.NONE
                else -> {
                    val direction = when (mScrollDirection.value) {
                        JGOScrollDirection.VERTICAL -> when {
                            sizeAttributes.height.source?.getType() is PositionValue.Auto -> JGOScrollDirection.NONE
                            else -> JGOScrollDirection.VERTICAL
                        }
                        JGOScrollDirection.HORIZONTAL -> when {
                            sizeAttributes.width.source?.getType() is PositionValue.Auto -> JGOScrollDirection.NONE
                            else -> JGOScrollDirection.HORIZONTAL
                        }
                        JGOScrollDirection.AUTO -> when {
                            sizeAttributes.height.source?.getType() is PositionValue.Auto -> when {
                                sizeAttributes.width.source?.getType() is PositionValue.Auto -> JGOScrollDirection.NONE
                                else -> JGOScrollDirection.AUTO
                            }
                            else -> JGOScrollDirection.AUTO
                        }
                        JGOScrollDirection.NONE -> JGOScrollDirection.NONE
                    }
                    params.scene.services.logger.config.isEnabled()
                    direction
                }
            }
        }

        this.tree = sequence {
            yield(this@JGOBox)
            for (child in currentChildren()) {
                yieldAll(child.tree)
            }
        }

        // create child boxes
        this.childBoxes = ArrayList()
        // Children are built inside this initializer, so a subclass override of
        // createChildExtension called by a child runs before the subclass's own property
        // initializers, and any subclass field it reads is still unset. Children are created in
        // spec order, each one given the sibling built just before it, so childBoxes keeps spec
        // order.
        var previousChild: JGOBox? = null
        for (childSpec in parameters.spec.children) {
            val childBox = JGOBoxFactory.createBox(
                params.scene,
                this,
                childSpec,
                previousChild,
            )
            this.childBoxes.add(childBox)
            previousChild = childBox
        }

        // Only the first SWIPE and first PULL child are used, and each is null if that child is
        // not of the expected kind.
        this.swipeChild = childBoxes.firstOrNull {
            it.boxType == JGOBoxType.SWIPE
        } as? PagerChild
        this.pullChild = childBoxes.firstOrNull {
            it.boxType == JGOBoxType.PULL
        } as? PullChild

        // refresh the children attribute when something already listens to it
        val hasChildrenListeners = synchronized(attributeListeners) {
            val listeners = attributeListeners[JGONodeAttributeKey.BOX_CHILDREN]
            listeners != null && !listeners.listeners.isEmpty()
        }
        if (hasChildrenListeners) {
            childList.assign(null)
        }
    }

    fun onSwipeStart() {
        // The swipe actions are only queued when the swipe child and all its ancestors are
        // visible, and it is the current page when under a pager.
        if (isSwipeEnabled()) {
            val swipe = swipeChild
            if (swipe != null) {
                val queue = swipe.params.scene.services.actionQueue
                val action = swipe.swipeStartAction
                if (action != null) {
                    queue.enqueue(action)
                }
            }
        }
    }

    fun onSwipeEnd() {
        if (isSwipeEnabled()) {
            val swipe = swipeChild
            if (swipe != null) {
                val queue = swipe.params.scene.services.actionQueue
                val action = swipe.swipeEndAction
                if (action != null) {
                    queue.enqueue(action)
                }
            }
        }
    }

    fun onPull() {
        // Queued only when the pull child is effectively visible; a missing action is skipped.
        if (isPullEnabled()) {
            val pull = pullChild
            if (pull != null) {
                val queue = pull.params.scene.services.actionQueue
                val action = pull.pullAction
                if (action != null) {
                    queue.enqueue(action)
                }
            }
        }
    }

    fun evaluateAttribute(
        attrKey: JGONodeAttributeKey,
        context: JGOExpressionContext
    ): Any? = getBoxAttributeValueProvider(attrKey)?.provideValue(context)

    /**
     * Declared attributes take priority over the synthetic keys below. A key with neither returns
     * null, so evaluateAttribute yields null.
     */
    open fun getBoxAttributeValueProvider(attrKey: JGONodeAttributeKey): ExpressionValue? {
        val nodeAttr = findAttribute(attrKey)
        if (nodeAttr != null) {
            return nodeAttr
        }
        return when (attrKey) {
            JGONodeAttributeKey.BOX_IS_ENV -> ConstantExpression(false)
            // The root box is the one whose parent is not a JGOBox.
            JGONodeAttributeKey.BOX_IS_ROOTBOX -> {
                ConstantExpression(parentBox !is JGOBox)
            }
            // Both replicant values are null on boxes that are not replicants.
            JGONodeAttributeKey.REPLICATORBOX_REPLICANT_DATA -> ConstantExpression(params.replicantSpec?.data)
            JGONodeAttributeKey.REPLICATORBOX_REPLICANT_INDEX -> ConstantExpression(params.replicantSpec?.index)
            // Minimum content sizes use auto sizing, maximum ones use fixed sizing, and fit sizes
            // use the parent's available width.
            JGONodeAttributeKey.BOX_BOUNDS_MIN_CONTENT_WIDTH -> {
                // note: subclasses can override this
                object : ExpressionValue {
                    override fun provideValue(context: JGOExpressionContext) =
                        provideContentWidth(FractionSpec.Auto, context)
                }
            }
            JGONodeAttributeKey.BOX_BOUNDS_MIN_CONTENT_HEIGHT -> {
                // note: subclasses can override this
                object : ExpressionValue {
                    override fun provideValue(context: JGOExpressionContext) =
                        provideContentHeight(FractionSpec.Auto, context)
                }
            }
            JGONodeAttributeKey.BOX_BOUNDS_MAX_CONTENT_WIDTH -> {
                // note: subclasses can override this
                object : ExpressionValue {
                    override fun provideValue(context: JGOExpressionContext) =
                        provideContentWidth(FractionSpec.Fixed, context)
                }
            }
            JGONodeAttributeKey.BOX_BOUNDS_MAX_CONTENT_HEIGHT -> {
                // note: subclasses can override this
                object : ExpressionValue {
                    override fun provideValue(context: JGOExpressionContext) =
                        provideContentHeight(FractionSpec.Fixed, context)
                }
            }
            JGONodeAttributeKey.BOX_BOUNDS_FIT_CONTENT_WIDTH -> {
                object : ExpressionValue {
                    override fun provideValue(context: JGOExpressionContext) =
                        provideContentWidth(FractionSpec.Fit { computeAvailableWidth(parentBox, context) }, context)
                }
            }
            JGONodeAttributeKey.BOX_BOUNDS_FIT_CONTENT_HEIGHT -> {
                object : ExpressionValue {
                    override fun provideValue(context: JGOExpressionContext) =
                        provideContentHeight(FractionSpec.Fit { computeAvailableWidth(parentBox, context) }, context)
                }
            }
            else -> null
        }
    }

    final override fun environment() = params.scene.services.nodeEnvironment

    @Synchronized
    override fun destroy() {
        // Repeated calls return here. Children are taken from the current children list, which can
        // differ from childBoxes.
        if (isDestroyed) return

        super.destroy()
        nodeView = null
        mountedChildren.clear()
        for (child in currentChildren()) {
            child.destroy()
        }
    }

    final override fun onAttributeChanged(key: JGONodeAttributeKey, silent: Boolean) {
        // Box-specific handling runs before the base node's notification.
        handleAttributeChange(key, silent)
        super.onAttributeChanged(key, silent)
    }

    fun onViewAttached() {}

    open fun onReset() {}

    open fun onViewDetached() {
        nodeView = null
    }

    fun asVisualNode() = this as? JGOVisualNode
    /**
     * Children that are not visual nodes are skipped.
     */
    val visualChildren: List<JGOVisualNode> get() = currentChildren().mapNotNull { it.asVisualNode() }.toList()
    open fun interceptsChildTouches() = false

    override fun toString() = "${boxType.jsonValue}(name=$name, id=${boxId()})"

    open fun provideContentHeight(
        size: FractionSpec,
        context: JGOExpressionContext
    ): Float {
        val padding = paddings.bottom.evaluate(context) + paddings.top.evaluate(context)
        // Worked example: paddings 4 + 6, one child at y = 10 with height 20 and bottom margin 5
        // gives 35, so the result is 45. Percentage-height children count as 0, and anchored or
        // percentage positions use offset 0. With no visible children the content part is the
        // float default.
        val contentHeight = children(context)
            .filter { it.isVisible(context) }
            .map { child ->
                val heightType = child.sizeAttributes.heightSpec.source?.getType()
                val childHeight = when (heightType) {
                    is PositionValue.Percent -> 0f
                    is PositionValue.Auto -> child.provideContentHeight(
                        if (size is FractionSpec.Fit) {
                            // For fit sizing, the child's available width is computed as if this
                            // box had the fit width, so auto-width children shrink with it.
                            FractionSpec.Fit {
                                computeAvailableWidth(
                                    child,
                                    context.withFixedWidth(this@JGOBox, size.availableSize())
                                )
                            }
                        } else {
                            size
                        },
                        context
                    )
                    else -> child.sizeAttributes.height.evaluate(context)
                }
                val positionType = child.sizeAttributes.verticalPosition.source?.getType()
                val offset = when {
                    positionType == PositionValue.TopValue ||
                        positionType == PositionValue.MiddleValue ||
                        positionType == PositionValue.BottomValue ||
                        positionType is PositionValue.Percent -> 0f
                    else -> child.sizeAttributes.y.evaluate(context)
                }
                child.margins.bottom.evaluate(context) + (offset + childHeight)
            }
            .maxOrNull() ?: JGONodeAttributeValueType.FloatType.defaultValue()
        return padding + contentHeight
    }

    open fun provideContentWidth(
        size: FractionSpec,
        context: JGOExpressionContext
    ): Float {
        val padding = paddings.right.evaluate(context) + paddings.left.evaluate(context)
        // Percentage-width children count as 0. Anchored children add their outer width and freely
        // placed ones add their right edge. The total is clamped so it never goes below 0.
        val contentWidth = children(context)
            .filter { it.isVisible(context) }
            .map { child ->
                if (child.sizeAttributes.widthSpec.source?.getType() is PositionValue.Percent) {
                    0f
                } else {
                    val positionType = child.sizeAttributes.horizontalPosition.source?.getType()
                    when {
                        positionType == PositionValue.LeftValue ||
                            positionType == PositionValue.CenterValue ||
                            positionType == PositionValue.RightValue ||
                            positionType is PositionValue.Percent ->
                            child.sizeAttributes.outerWidth.evaluate(context)
                        else -> child.sizeAttributes.rightEdge.evaluate(context)
                    }
                }
            }
            .maxOrNull() ?: JGONodeAttributeValueType.FloatType.defaultValue()
        return maxOf(
            0f,
            padding + contentWidth
        )
    }

    /** Color contrasting with this box's background, inherited from the ancestors when none is set */
    open fun contrastColor(context: JGOExpressionContext): JGOColor {
        val gotValue = styleAttributes.resolveBackgroundColor(context)
            ?.let { if (it.luminance() > 0.5) JGOColors.black else JGOColors.white }
        if (gotValue != null) return gotValue
        val parentBox = parentBox as? JGOBox
        return parentBox?.contrastColor(context) ?: JGOColors.black
    }

    /**
     * Loads the saved state into this instance, if it is a [JGOScrollableBoxState]
     */
    open fun restoreInstanceState(state: JGOBoxInstanceState) {
        // State of any other type is ignored.
        when (state) {
            is JGOScrollableBoxState -> {
                scrollX.load(state.x)
                scrollY.load(state.y)
            }
        }
    }

    /** Saves the current state of this box instance */
    open fun instanceState(): JGOBoxInstanceState {
        // By default only the two scroll offsets are saved.
        return JGOScrollableBoxState(
            scrollX.value,
            scrollY.value
        )
    }

    fun saveInstanceState() {
        params.scene.services.stateStore.save(this, instanceState())
    }

    override fun setAttribute(attrKey: JGONodeAttributeKey, value: Any?) {
        // Calls after destroy are ignored. A directly matching attribute takes the value; the
        // aggregate keys below copy the same value to all four sides. Unknown keys are ignored.
        if (isDestroyed) return
        val primary = findAttribute(attrKey)
        if (primary != null) {
            primary.assign(value)
            return
        }
        when (attrKey) {
            JGONodeAttributeKey.BOX_PADDINGS -> {
                paddings.attributes.forEach { it.assign(value) }
            }
            JGONodeAttributeKey.BOX_MARGINS -> {
                margins.attributes.forEach { it.assign(value) }
            }
            JGONodeAttributeKey.BOX_BORDERS -> {
                arrayOf(
                    borders.borderBottom,
                    borders.borderLeft,
                    borders.borderRight,
                    borders.borderTop
                ).forEach { it.assign(value) }
            }
            JGONodeAttributeKey.BOX_BORDER_COLORS -> {
                arrayOf(
                    borders.borderColorBottom,
                    borders.borderColorLeft,
                    borders.borderColorRight,
                    borders.borderColorTop
                ).forEach { it.assign(value) }
            }
            JGONodeAttributeKey.BOX_ROUNDED_CORNERS -> {
                arrayOf(
                    roundedCorners.bottomLeft,
                    roundedCorners.bottomRight,
                    roundedCorners.topLeft,
                    roundedCorners.topRight
                ).forEach { it.assign(value) }
            }
            else -> {}
        }
    }

    fun removeObservers() {
        val variables = params.scene.services.variables
        // The two locks are taken one after the other, never nested. Children are walked only
        // after both are released, so each child takes the locks on its own.
        variables.lock.lock()
        try {
            for (monitor in variables.monitors.values) {
                monitor.removeBox(this)
            }
            for (monitor in variables.localMonitors.values) {
                monitor.removeBox(this)
            }
        } finally {
            variables.lock.unlock()
        }
        val registry = params.scene.services.boxRegistry
        registry.lock.lock()
        try {
            registry.boxes.remove(this)
            for (entry in registry.observers.entries) {
                entry.value.removeBox(this)
            }
        } finally {
            registry.lock.unlock()
        }
        for (child in currentChildren()) {
            child.removeObservers()
        }
    }

    val accessibilityRole: JGOAccessibilityTraits.Role
        get() {
            // Non-pressable boxes are GENERIC. Pressable ones are LINK or BUTTON depending on the
            // action types of onPress and onConfirmedPress.
            if (isPressable()) {
                val isLink = sequenceOf(params.spec.onPress, params.spec.onConfirmedPress)
                    .mapNotNull { it }
                    .any { kotlin.collections.c0_2.S1(it.actionType, linkActionTypes) }
                return if (isLink) JGOAccessibilityTraits.Role.LINK else JGOAccessibilityTraits.Role.BUTTON
            }
            return JGOAccessibilityTraits.Role.GENERIC
        }

    open fun findAttribute(attrKey: JGONodeAttributeKey): JGONodeAttribute<*, *>? {
        // Providers are asked in getAttributeProviders order and the first non-null match wins,
        // before any of the box's own attributes.
        getAttributeProviders().map { it.attributeFor(attrKey) }.firstOrNull { it != null }?.let { return it }

        return when (attrKey) {
            JGONodeAttributeKey.BOX_VISIBLE -> visible
            JGONodeAttributeKey.BOX_CHILDREN -> childList

            JGONodeAttributeKey.BOX_CONSTRAINTS_MAX_CHILD_EXTENT_X -> maxChildExtentX
            JGONodeAttributeKey.BOX_CONSTRAINTS_MAX_CHILD_EXTENT_Y -> maxChildExtentY

            JGONodeAttributeKey.BOX_SCROLL_X -> scrollX
            JGONodeAttributeKey.BOX_SCROLL_Y -> scrollY
            JGONodeAttributeKey.USERINTERACTION_SCROLLABLE -> scrollable
            JGONodeAttributeKey.USERINTERACTION_SCROLL_DIRECTION -> mScrollDirection

            JGONodeAttributeKey.USERINTERACTION_PRESSABLE -> pressable
            JGONodeAttributeKey.BOX_PRESS_CONFIRMATION -> pressConfirmation
            JGONodeAttributeKey.BOX_PRESS_CONFIRMATION_MESSAGE -> pressConfirmationMessage
            JGONodeAttributeKey.BOX_PRESS_CONFIRMATION_NO_LABEL -> pressConfirmationNoLabel
            JGONodeAttributeKey.BOX_PRESS_CONFIRMATION_YES_LABEL -> pressConfirmationYesLabel

            else -> null
        }
    }

    val boxType: JGOBoxType get() = params.spec.type

    fun currentChildren(): Sequence<JGOBox> = childList.value
    /**
     * Replicants report no id, even when their spec has one.
     */
    fun boxId(): String? = params.spec.id?.takeIf { params.replicantSpec == null }

    /**
     * Returns null when neither this box nor any ancestor is a replicant.
     */
    fun replicantRoot(): JGOBox? = when {
        // nearest replicant node up the ancestry chain
        params.replicantSpec != null -> this
        else -> (parentBox as? JGOBox)?.replicantRoot()
    }

    /** Lets a parent box attach extra attributes to a child; none by default */
    open fun createChildExtension(
        childBox: JGOBox,
        childSpec: JGOAbstractBoxModel
    ): JGOChildExtension? = null

    final override fun height(context: JGOExpressionContext): Float = sizeAttributes.resolvedHeight.evaluate(context)

    final override fun width(context: JGOExpressionContext): Float = sizeAttributes.resolvedWidth.evaluate(context)

    open fun hasBackground(): Boolean {
        val background = styleAttributes.backgroundColor
        // An expression-bound background always counts as a background, even if it evaluates to
        // transparent. Only an unbound transparent value means none.
        if (background.source == null) {
            if (JGOColor.parse(background.value) == JGOColors.transparent) {
                return false
            }
        }
        return true
    }

    fun confirmationDialog(): JGODialog.Confirmation? {
        if (!pressConfirmation.value) return null
        // Blank strings fall back to the same defaults as the attribute types.
        val message = pressConfirmationMessage.value?.takeUnless { it.isBlank() } ?: "Proceed?"
        val yesLabel = pressConfirmationYesLabel.value?.takeUnless { it.isBlank() } ?: "Yes"
        val noLabel = pressConfirmationNoLabel.value?.takeUnless { it.isBlank() } ?: "No"
        return JGODialog.Confirmation(message, yesLabel, noLabel, null)
    }

    fun onScrollY(offset: Float) {
        // Every scroll event from the view also saves the instance state.
        scrollY.update(offset, fromView = true)
        saveInstanceState()
    }

    fun onScrollX(offset: Float) {
        scrollX.update(offset, fromView = true)
        saveInstanceState()
    }

    open fun onStart() {
        for (child in currentChildren()) {
            child.onStart()
        }
    }

    open fun onStop() {
        for (child in currentChildren()) {
            child.onStop()
        }
    }

    fun isEffectivelyVisible(): Boolean = isVisibleInAncestry(this)

    fun canScroll(vertical: Boolean): Boolean {
        // True if this box scrolls along the axis; otherwise the parent decides, so any scrolling
        // ancestor on that axis makes this true.
        val allowed = when (scrollDirection) {
            JGOScrollDirection.NONE -> false
            JGOScrollDirection.VERTICAL -> vertical
            JGOScrollDirection.HORIZONTAL -> !vertical
            JGOScrollDirection.AUTO -> true
        }
        if (!allowed) {
            val parent = parentBox
            if (parent !is JGOBox || !parent.canScroll(vertical)) {
                return false
            }
        }
        return true
    }

    open fun handleAttributeChange(key: JGONodeAttributeKey, silent: Boolean) {
        // Visibility changes always reach descendants, even when the change is silent.
        if (key == JGONodeAttributeKey.BOX_VISIBLE) {
            onVisibilityChanged()
        }
        if (!silent) {
            // The match is on enum ordinals, so adding or reordering JGONodeAttributeKey entries
            // changes which keys skip invalidation. Invalidation also needs a non-silent change
            // and an attached nodeView.
            when (key.ordinal) {
                // these keys don't invalidate the view
                6, 33, 34, 35, 36, 61, 62, 63, 64, 65, 66, 113, 114, 115 -> Unit
                else -> if (nodeView != null) {
                    params.scene.services.actionQueue.invalidate(this, key)
                }
            }
        }
    }

    open fun onVisibilityChanged() {
        for (child in currentChildren()) {
            child.onVisibilityChanged()
        }
    }

    open fun findChildByName(context: JGOExpressionContext, name: String): JGOBox? =
        childBoxes.firstOrNull { it.name == name }

    /**
     * The checks run in a fixed order and each failure only logs a warning. Nothing is queued
     * unless the box is pressable, not destroyed and has a press action.
     */
    fun onPress() {
        if (!isPressable()) {
            params.scene.services.logger.warn("JGOBox", null) { "onPress($this) called but isPressable == false" }
            return
        }
        if (isDestroyed) {
            params.scene.services.logger.warn("JGOBox", null) { "onPress($this) called but isDestroyed == true" }
            return
        }
        // The confirmed press action is never run on its own: with no pressAction, onPress returns
        // here.
        val pressHandler = pressAction ?: run {
            params.scene.services.logger.warn("JGOBox", null) { "onPress($this) called but pressHandler == null" }
            return
        }
        params.scene.services.logger.debug("JGOBox", null) { "onPress($this)" }
        // Without confirmation, the press action and then the confirmed action are enqueued at
        // once. With confirmation, one posted action shows the dialog and runs both only if the
        // user accepts; declining runs neither.
        val confirmation = confirmationDialog()
        if (confirmation == null) {
            params.scene.services.actionQueue.enqueue(pressHandler)
            val confirmedHandler = confirmedPressAction
            if (confirmedHandler != null) {
                params.scene.services.actionQueue.enqueue(confirmedHandler)
            }
        } else {
            params.scene.services.actionQueue.post(
                JGOAction {
                    if (!dialogs.confirm(confirmation)) {
                        return@JGOAction
                    }
                    actionQueue.run(pressHandler)
                    val confirmedHandler = confirmedPressAction
                    if (confirmedHandler != null) {
                        actionQueue.run(confirmedHandler)
                    }
                }
            )
        }
    }

    open fun defaultChildren(context: JGOExpressionContext): Sequence<JGOBox> = childBoxes.asSequence()

    fun <ValueT> createAttribute(
        model: JGOValueModel?,
        key: JGONodeAttributeKey,
        type: JGONodeAttributeValueType<ValueT>,
        defaultValue: ValueT = type.defaultValue()
    ): JGONodeAttribute<ValueT, JGOBox> = androidx.compose.animation.core.a_2.w(this, model, key, type, defaultValue)

    /**
     * The attribute has no source, so it holds only its default or assigned values.
     */
    fun <ValueT> createUnboundAttribute(
        key: JGONodeAttributeKey,
        type: JGONodeAttributeValueType<ValueT>,
        defaultValue: ValueT = type.defaultValue()
    ): JGONodeAttribute<ValueT, JGOBox> = JGONodeAttribute(this, key, type, null, defaultValue)

    fun parentInterceptsTouches(): Boolean = (parentBox as? JGOBox)?.interceptsChildTouches() == true

    fun isPullEnabled(): Boolean {
        return pullChild?.isEffectivelyVisible() == true
    }

    fun isSwipeEnabled(): Boolean {
        return swipeChild?.isEffectivelyVisible() == true
    }

    fun isPressable(): Boolean = pressable.value

    fun hasPullChild(): Boolean {
        // Checks the current children, while pullChild was chosen from childBoxes at construction.
        return currentChildren().any {
            it.boxType === JGOBoxType.PULL
        }
    }

    fun isVisible(context: JGOExpressionContext): Boolean = visible.evaluate(context)

    fun children(context: JGOExpressionContext): Sequence<JGOBox> = childList.evaluate(context)

    fun isInsidePressable(): Boolean {
        val parent = parentBox as? JGOBox
        // An ancestor whose pressable attribute has any bound source counts, even if it currently
        // evaluates to false.
        return parent != null &&
            (parent.pressable.source != null || parent.isPressable() || parent.isInsidePressable())
    }

    /**
     * The order is the lookup priority used by findAttribute. A child extension from the parent
     * comes last, so it cannot shadow the box's own size, margin, padding, border, corner or style
     * attributes.
     */
    open fun getAttributeProviders(): Sequence<AttributeProvider> = sequence {
        yield(sizeAttributes)
        yield(margins)
        yield(paddings)
        yield(borders)
        yield(roundedCorners)
        yield(styleAttributes)

        childExtension?.let { yield(it) }
    }

    data class Parameters<T : JGOAbstractBoxModel>(
        val scene: JGOScene,
        val spec: T,
        val parent: FloatExpressionSource,
        val prevSibling: JGOBox?,
        val replicantSpec: ReplicantSpec?,
    )

    companion object BoxUtils {
        val defaultConfirmationMessageType = JGONodeAttributeValueType.StringType.withDefault("Proceed?")
        val defaultNoLabelType = JGONodeAttributeValueType.StringType.withDefault("No")
        val defaultYesLabelType = JGONodeAttributeValueType.StringType.withDefault("Yes")
        val boxCounter = androidx.compose.foundation.gestures.k_2.s()
        val linkActionTypes: Set<JGOActionType> = androidx.compose.foundation.gestures.k_2.O1(
            arrayOf(
                JGOActionType.REPLACE_ROOT_SCENE,
                JGOActionType.REPLACE_PARENT_SCENE,
                JGOActionType.NAVIGATE_BACK,
                JGOActionType.OPEN_APP,
                JGOActionType.HTTP
            )
        )

        /** Whether [startNode] and all of its ancestors are visible; a missing node counts as visible */
        fun isVisibleInAncestry(startNode: JGOBox?): Boolean {
            // A null node counts as visible, which also ends the recursion above the root box.
            startNode ?: return true

            if (!startNode.isVisible(JGOExpressionContext.Default)) {
                return false
            }

            val ppb = startNode.pagerParent
            // Compared by identity: a box directly under a pager is hidden unless it is that
            // pager's current page. Deeper descendants are checked through their own ancestry.
            if (ppb != null && ppb.currentPage.value !== startNode) {
                // only applies if we're directly under a pager
                return false
            }

            return isVisibleInAncestry(startNode.parentBox as? JGOBox)
        }

        /** Width available for the content of [box], resolving auto and percentage widths against the parent */
        fun computeAvailableWidth(
            box: FloatExpressionSource,
            context: JGOExpressionContext
        ): Float {
            // A width fixed in the context wins over the spec. Worked example: parent available
            // width 300, margins 10 + 10, paddings 5 + 5. An auto width gives 300 - 30 = 270, and
            // a 50% width gives 150 - 30 = 120. Any other width type, or a non-box source, returns
            // its plain width.
            if (box is JGOBox) {
                val fixedWidth = context.fixedWidths[box]
                if (fixedWidth != null) {
                    return fixedWidth - box.paddings.left.evaluate(context) - box.paddings.right.evaluate(context)
                }
                when (val size = box.sizeAttributes.width.source?.getType()) {
                    is PositionValue.Auto -> {
                        val totalWidth = computeAvailableWidth(
                            box.parentBox,
                            context
                        )
                        return totalWidth -
                            box.margins.left.evaluate(context) -
                            box.margins.right.evaluate(context) -
                            box.paddings.left.evaluate(context) -
                            box.paddings.right.evaluate(context)
                    }
                    is PositionValue.Percent -> {
                        val totalWidth = computeAvailableWidth(
                            box.parentBox,
                            context
                        )
                        return (size.percent / 100f) * totalWidth -
                            box.margins.left.evaluate(context) -
                            box.margins.right.evaluate(context) -
                            box.paddings.left.evaluate(context) -
                            box.paddings.right.evaluate(context)
                    }
                    else -> {}
                }
            }
            return box.width(context)
        }

        /** Width of [box], resolving percentage widths against the parent */
        fun computeFixedWidth(
            box: FloatExpressionSource,
            context: JGOExpressionContext
        ): Float {
            if (box is JGOBox) {
                val fixedWidth = context.fixedWidths[box]
                if (fixedWidth != null) {
                    return fixedWidth -
                        box.paddings.left.evaluate(context) -
                        box.paddings.right.evaluate(context)
                }
                val size = box.sizeAttributes.width.source?.getType()
                if (size is PositionValue.Percent) {
                    // A percentage is taken of the parent's fixed width, and only the margins are
                    // subtracted. With a parent of 400, 25% and margins 5 + 5, the result is 100 -
                    // 10 = 90. A width fixed in the context subtracts the paddings instead.
                    val parentAvailWidth = computeFixedWidth(
                        box.parentBox,
                        context
                    )
                    return size.percent / 100f * parentAvailWidth -
                        box.margins.left.evaluate(context) -
                        box.margins.right.evaluate(context)
                }
            }
            return box.width(context)
        }

        /** Supplies the default children of a box */
        object ChildrenAttributeProvider : AttributeValueSource<Sequence<JGOBox>, JGOBox> {
            /**
             * Children default to defaultChildren, which subclasses can override.
             */
            override fun provide(
                box: JGOBox,
                attr: JGONodeAttribute<Sequence<JGOBox>, JGOBox>,
                context: JGOExpressionContext
            ): Sequence<JGOBox> = box.defaultChildren(context)

            override fun getType(): PositionValue = PositionValue.BuiltinValue

            override fun expression() = ""
        }
    }
}
