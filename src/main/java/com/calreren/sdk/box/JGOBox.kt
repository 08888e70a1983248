/*
 * Builds and drives one node of a box tree: the constructor turns a box model into typed
 * attributes (visibility, sizing, paddings, margins, borders, scrolling, press handling) and then
 * builds the child boxes through BoxFactory. It reads attributes through findAttribute, which asks
 * the grouped attribute providers first and then the box's own fields. It serves expression
 * lookups through getBoxAttributeValueProvider, which adds computed fallbacks such as content
 * sizes. User input (press, scroll, swipe, pull) becomes actions on the scene's action queue.
 * Scroll offsets are saved to and restored from the scene stack. The companion holds shared
 * defaults, the box counter and the recursive width and visibility helpers.
 */
package com.calreren.sdk.box

import com.calreren.sdk.actiondata.ActionParams
import com.calreren.sdk.actiondata.JGOAction
import com.calreren.sdk.actiondata.JGOActionType
import com.calreren.sdk.actiondata.JGOCauseType
import com.calreren.sdk.box.params.BoxBorderAttributes
import com.calreren.sdk.box.params.BoxMarginAttributes
import com.calreren.sdk.box.params.BoxPaddingAttributes
import com.calreren.sdk.box.params.BoxRoundedCornerAttributes
import com.calreren.sdk.box.params.ConstantExpression
import com.calreren.sdk.box.params.BoxBoundsParams
import com.calreren.sdk.box.params.ExpressionFactory
import com.calreren.sdk.box.params.ExpressionParam
import com.calreren.sdk.box.params.NodeAttribute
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
import com.calreren.sdk.ui.LayerViewModel
import com.calreren.sdk.ui.NodeView
import com.calreren.sdk.util.HexColor

/**
 * Base of every box type. defaultScrollDirection sets the default both for whether the box scrolls
 * and for which way it scrolls. Subclasses widen behaviour through the open hooks, such as content
 * sizing, defaultChildren, createChildExtension and the instance state.
 */
abstract class JGOBox(
    parameters: Parameters<out JGOAbstractBoxModel>,
    defaultScrollDirection: JGOScrollDirection
) : JGONode(), FloatExpressionSource {
    /**
     * The view bound to this box. It is cleared by onViewDetached and destroy, and while it is
     * null, attribute changes schedule no view update.
     */
    var nodeView: NodeView? = null
    /**
     * The same object as the constructor argument, cast so that its model type is the base
     * JGOAbstractBoxModel.
     */
    val params: Parameters<JGOAbstractBoxModel>
    /**
     * The enclosing box, or a non-box width and height source at the root. Most recursive helpers
     * stop once this is not a JGOBox.
     */
    val parentBox: FloatExpressionSource
    /**
     * Set only when the direct parent is a pager. isVisibleInAncestry uses it to hide every page
     * except the current one.
     */
    val pagerParent: JGOPagerBox?
    val name: String

    // common attributes
    var visible: JGONodeAttribute<Boolean, JGOBox>
    /**
     * Groups the style attributes. It is also an attribute provider, and its backgroundColor
     * drives contrastColor and hasBackground.
     */
    val styleAttributes: JGOCommonStyleAttributes
    /**
     * When true, confirmationDialog returns a dialog, and onPress waits for the user's answer
     * before running the press actions.
     */
    val pressConfirmation: JGONodeAttribute<Boolean, JGOBox>
    /**
     * The confirmation texts. A null or blank value falls back in confirmationDialog to the same
     * defaults as the companion's value types.
     */
    val pressConfirmationMessage: JGONodeAttribute<String?, JGOBox>
    val pressConfirmationNoLabel: JGONodeAttribute<String?, JGOBox>
    val pressConfirmationYesLabel: JGONodeAttribute<String?, JGOBox>
    val accessibilityLabel: JGONodeAttribute<String?, JGOBox>
    val sizeAttributes: BoxBoundsParams
    val paddings: BoxPaddingAttributes
    val margins: BoxMarginAttributes
    /**
     * Extra attributes that the parent box contributes for this child. It is null unless the
     * parent overrides createChildExtension.
     */
    val childExtension: JGOChildExtension?
    val maxChildExtentX: JGONodeAttribute<Float, JGOBox>
    /**
     * Largest bottom extent among the visible children. It is computed by MaxChildExtentY and is 0
     * when no child is visible.
     */
    val maxChildExtentY: JGONodeAttribute<Float, JGOBox>
    val borders: BoxBorderAttributes
    val roundedCorners: BoxRoundedCornerAttributes
    /**
     * Scroll offsets. They are written by onScrollX and onScrollY and by restoreInstanceState, and
     * read back by instanceState.
     */
    val scrollX: JGONodeAttribute<Float, JGOBox>
    val scrollY: JGONodeAttribute<Float, JGOBox>
    val pressable: JGONodeAttribute<Boolean, JGOBox>
    val scrollable: JGONodeAttribute<Boolean, JGOBox>
    /**
     * The scroll direction as requested in the spec. getScrollDirection reduces it to the
     * effective direction.
     */
    val mScrollDirection:
        JGONodeAttribute<JGOScrollDirection, JGOBox>
    /**
     * The actions for a press and for a confirmed press. They are null when the spec has none, and
     * onPress runs the first and then the second.
     */
    val pressAction: ActionParams?
    val confirmedPressAction: ActionParams?
    val childList: JGONodeAttribute<Sequence<JGOBox>, JGOBox>
    /**
     * Emptied by destroy.
     */
    val mountedChildren: ArrayList<JGOBox>
    /**
     * Helper built with this box as its owner.
     */
    val layoutHelper: ChildrenHelper
    /**
     * Computed once, on first read. Later changes to scrollable, mScrollDirection or the sizes do
     * not change the cached direction.
     */
    val scrollDirectionLazy: Lazy<JGOScrollDirection>

    /** Convenience to get the effective scroll direction, accounting for sizing */
    fun getScrollDirection(): JGOScrollDirection = scrollDirectionLazy.value

    /**
     * Set by onStart and cleared by onStop, each of which also passes the call down to the current
     * children.
     */
    private var active = false

    fun isActive(): Boolean = active

    /** This box followed by all of its descendants, depth first */
    val tree: Sequence<JGOBox>

    // box fields
    val childBoxes: ArrayList<JGOBox>
    /**
     * The first direct child of pull type, cast to PullToRefreshBox. It is fixed at construction,
     * unlike hasPullChild, which checks the current children.
     */
    val swipeChild: SwipeBox?
    val pullChild: PullToRefreshBox?

    constructor(parameters: Parameters<out JGOAbstractBoxModel>) : this(parameters, JGOScrollDirection.NONE)

    /**
     * The order of the assignments matters. params and parentBox must be set before any
     * createAttribute call, because createAttribute reads boxType and params.scene. Child boxes
     * are built last, so they see every attribute of this base class already in place.
     */
    init {
        // An unchecked cast that widens the model type. It is safe to read, since the model is
        // used only through the base model type.
        this.params = parameters as Parameters<JGOAbstractBoxModel>
        this.parentBox = parameters.parent
        // A safe cast: it gives null for any parent that is not a pager.
        this.pagerParent = this.parentBox as? JGOPagerBox

        // A debug name in the spec is kept only for non-replicants.
        var name: String? = parameters.spec.debugName
        if (name != null && parameters.replicantSpec != null) {
            name = null // replicants get no debug name
        }
        // A missing or empty name becomes "BOX" plus a counter shared by every box. The first box
        // built this way is named BOX1, because incrementAndGet on a fresh AtomicInteger returns
        // 1.
        this.name = name?.takeIf { it.isNotEmpty() } ?: "BOX${boxCounter.incrementAndGet()}"

        this.visible = createAttribute(
            parameters.spec.isVisible,
            JGONodeAttributeKey.BOX_VISIBLE,
            JGONodeAttributeValueType.BooleanType,
            true
        )
        // Built before the other groups, since later attributes may depend on it through the
        // provider lookups.
        this.styleAttributes = JGOCommonStyleAttributes(this, parameters.spec)
        this.pressConfirmation = createAttribute(
            parameters.spec.pressConfirmation,
            JGONodeAttributeKey.BOX_PRESS_CONFIRMATION,
            JGONodeAttributeValueType.BooleanType,
            false,
        )
        // The value type carries "Proceed?" as its default, so an unset message still resolves to
        // that text.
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
        // The sizing group also gets the replicant spec, so size expressions can depend on the
        // replicant's data.
        this.sizeAttributes = BoxBoundsParams(
            this,
            parameters.spec,
            parameters.replicantSpec,
        )
        this.paddings = BoxPaddingAttributes(this, parameters.spec)
        this.margins = BoxMarginAttributes(this, parameters.spec)
        // Calls the parent's override while the parent is still inside its own constructor. Any
        // field that a parent subclass declares itself is not initialised yet at that point.
        this.childExtension = (parentBox as? JGOBox)?.createChildExtension(
            this,
            parameters.spec
        )
        // Computed attributes have no model value. Their value comes only from the resolver
        // object, with the type's default as the starting value.
        this.maxChildExtentX = createComputedAttribute(
            JGONodeAttributeKey.BOX_CONSTRAINTS_MAX_CHILD_EXTENT_X,
            JGONodeAttributeValueType.FloatType,
            MaxChildExtentX
        )
        this.maxChildExtentY = createComputedAttribute(
            JGONodeAttributeKey.BOX_CONSTRAINTS_MAX_CHILD_EXTENT_Y,
            JGONodeAttributeValueType.FloatType,
            MaxChildExtentY
        )
        this.borders = BoxBorderAttributes(this, parameters.spec)
        this.roundedCorners = BoxRoundedCornerAttributes(this, parameters.spec)
        // Scroll offsets start at the float type's default unless the spec gives a value or an
        // expression.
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
            false,
        )
        // A type whose default matches the fallback below. Both give true only when
        // defaultScrollDirection is not NONE. For example, a subclass passing VERTICAL scrolls
        // unless its spec says otherwise.
        val scrollableType = JGONodeAttributeValueType.BooleanType.withDefault(
            defaultScrollDirection != JGOScrollDirection.NONE
        )
        this.scrollable = createAttribute(
            parameters.spec.isScrollable,
            JGONodeAttributeKey.USERINTERACTION_SCROLLABLE,
            scrollableType,
            defaultScrollDirection != JGOScrollDirection.NONE,
        )
        // An enum value type that maps each direction to its jsonValue, with
        // defaultScrollDirection as the fallback for values that are missing or unknown.
        val scrollDirectionType = JGONodeAttributeValueType.EnumType(
            JGOScrollDirection.values(),
            { it.jsonValue }, defaultScrollDirection
        )
        this.mScrollDirection = createAttribute(
            parameters.spec.scrollDirection,
            JGONodeAttributeKey.USERINTERACTION_SCROLL_DIRECTION,
            scrollDirectionType,
            defaultScrollDirection
        )
        // Both actions use the button-press cause type, so a confirmed press reports the same
        // cause as a plain press.
        this.pressAction = ActionParams.createParams(
            this,
            parameters.spec.onPress,
            JGOCauseType.CT_BUTTON_PRESS
        )
        this.confirmedPressAction = ActionParams.createParams(
            this,
            parameters.spec.onConfirmedPress,
            JGOCauseType.CT_BUTTON_PRESS
        )

        // Children are a computed attribute. Their value comes from ChildrenAttributeProvider, and
        // therefore from defaultChildren, and an unconvertible value becomes an empty sequence.
        this.childList = createComputedAttribute(
            JGONodeAttributeKey.BOX_CHILDREN,
            JGONodeAttributeValueType.DefaultedType(emptySequence<JGOBox>()) { value: Any? ->
                value as? Sequence<JGOBox>
            },
            BoxUtils.ChildrenAttributeProvider
        )
        this.mountedChildren = ArrayList()
        this.layoutHelper = ChildrenHelper(this)

        // Turns the requested direction into the effective one. A box that is not scrollable gives
        // NONE. VERTICAL with an auto height gives NONE, and HORIZONTAL with an auto width gives
        // NONE. AUTO gives NONE only when both the height and the width are auto.
        this.scrollDirectionLazy = lazy {
            when {
                !scrollable.value -> JGOScrollDirection.NONE
                else -> {
                    val direction = when (mScrollDirection.value) {
                        JGOScrollDirection.VERTICAL -> when {
                            // Compares the type of the height source. When there is no source, the
                            // check is false, so VERTICAL is kept.
                            sizeAttributes.height.source?.type is PositionValue.Auto -> JGOScrollDirection.NONE
                            else -> JGOScrollDirection.VERTICAL
                        }
                        JGOScrollDirection.HORIZONTAL -> when {
                            sizeAttributes.width.source?.type is PositionValue.Auto -> JGOScrollDirection.NONE
                            else -> JGOScrollDirection.HORIZONTAL
                        }
                        JGOScrollDirection.AUTO -> when {
                            // AUTO gives NONE only when both axes are auto. Otherwise it stays
                            // AUTO, and canScroll then allows both axes.
                            sizeAttributes.height.source?.type is PositionValue.Auto -> when {
                                sizeAttributes.width.source?.type is PositionValue.Auto -> JGOScrollDirection.NONE
                                else -> JGOScrollDirection.AUTO
                            }
                            else -> JGOScrollDirection.AUTO
                        }
                        JGOScrollDirection.NONE -> JGOScrollDirection.NONE
                    }
                    direction
                }
            }
        }

        // A pre-order, depth-first walk. The sequence builder runs again on each iteration, so
        // every pass reflects the children current at that moment.
        this.tree = sequence {
            yield(this@JGOBox)
            for (child in currentChildren()) {
                yieldAll(child.tree)
            }
        }

        // create child boxes
        this.childBoxes = ArrayList()
        // Each child is built with a reference to the child before it, which reaches the child as
        // prevSibling in its Parameters. The first child gets null.
        var previousChild: JGOBox? = null
        // Builds children in spec order, so childBoxes keeps that order and later lookups return
        // the earliest match.
        for (childSpec in parameters.spec.children) {
            val childBox = BoxFactory.createBox(
                params.scene,
                this,
                childSpec,
                previousChild,
            )
            this.childBoxes.add(childBox)
            previousChild = childBox
        }

        // Only the first child of swipe type counts. The result is null when there is no such
        // child or the cast fails.
        this.swipeChild = childBoxes.firstOrNull {
            it.boxType == JGOBoxType.SWIPE
        } as? SwipeBox
        this.pullChild = childBoxes.firstOrNull {
            it.boxType == JGOBoxType.PULL
        } as? PullToRefreshBox

        // refresh the children attribute when something already listens to it
        if (hasObservers(JGONodeAttributeKey.BOX_CHILDREN)) {
            // Runs only when something already watches BOX_CHILDREN. It passes the children
            // attribute through setValueFromAny now that childBoxes is filled.
            childList.setValueFromAny(null)
        }
    }

    /**
     * Swipe actions run only while the swipe child and all of its ancestors are visible. A swipe
     * start enqueues leftSwipeAction on the swipe child's scene queue.
     */
    fun onSwipeStart() {
        if (isSwipeEnabled()) {
            val swipe = swipeChild
            if (swipe != null) {
                val queue = swipe.params.scene.context.actionQueue
                val action = swipe.leftSwipeAction
                if (action != null) {
                    queue.enqueue(action)
                }
            }
        }
    }

    /**
     * The same checks as onSwipeStart, except that rightSwipeAction is enqueued.
     */
    fun onSwipeEnd() {
        if (isSwipeEnabled()) {
            val swipe = swipeChild
            if (swipe != null) {
                val queue = swipe.params.scene.context.actionQueue
                val action = swipe.rightSwipeAction
                if (action != null) {
                    queue.enqueue(action)
                }
            }
        }
    }

    /**
     * Enqueues the pull child's action only when the pull child is effectively visible and the
     * action is not null.
     */
    fun onPull() {
        if (isPullEnabled()) {
            val pull = pullChild
            if (pull != null) {
                val queue = pull.params.scene.context.actionQueue
                val action = pull.action
                if (action != null) {
                    queue.enqueue(action)
                }
            }
        }
    }

    /**
     * Returns null when no provider exists for the key. Otherwise it evaluates that provider in
     * the given context.
     */
    fun evaluateAttribute(
        attrKey: JGONodeAttributeKey,
        context: JGOExpressionContext
    ): Any? = getBoxAttributeValueProvider(attrKey)?.evaluate(context)

    /**
     * Real attributes come first. The fixed keys below are fallbacks used only when no attribute
     * or provider answers the key, so a provider that defines one of these keys takes precedence.
     */
    open fun getBoxAttributeValueProvider(attrKey: JGONodeAttributeKey): ExpressionValue? {
        val nodeAttr = findAttribute(attrKey)
        if (nodeAttr != null) {
            return nodeAttr
        }
        return when (attrKey) {
            JGONodeAttributeKey.BOX_IS_ENV -> ConstantExpression(false)
            // True only for the top of the box tree, where the parent is a non-box source.
            JGONodeAttributeKey.BOX_IS_ROOTBOX -> {
                ConstantExpression(parentBox !is JGOBox)
            }
            // The replicant's data and index, or constant null for boxes that are not replicants.
            JGONodeAttributeKey.REPLICATORBOX_REPLICANT_DATA -> ConstantExpression(params.replicantSpec?.data)
            JGONodeAttributeKey.REPLICATORBOX_REPLICANT_INDEX -> ConstantExpression(params.replicantSpec?.index)
            // Min content uses AutoSpec and max content uses FixedSpec. Each call builds a new
            // expression that measures the content at the moment it is evaluated.
            JGONodeAttributeKey.BOX_BOUNDS_MIN_CONTENT_WIDTH -> {
                // note: subclasses can override this
                object : ExpressionValue {
                    override fun evaluate(context: JGOExpressionContext) =
                        provideContentWidth(ValueSpec.AutoSpec.INSTANCE, context)
                }
            }
            JGONodeAttributeKey.BOX_BOUNDS_MIN_CONTENT_HEIGHT -> {
                // note: subclasses can override this
                object : ExpressionValue {
                    override fun evaluate(context: JGOExpressionContext) =
                        provideContentHeight(ValueSpec.AutoSpec.INSTANCE, context)
                }
            }
            JGONodeAttributeKey.BOX_BOUNDS_MAX_CONTENT_WIDTH -> {
                // note: subclasses can override this
                object : ExpressionValue {
                    override fun evaluate(context: JGOExpressionContext) =
                        provideContentWidth(ValueSpec.FixedSpec.INSTANCE, context)
                }
            }
            JGONodeAttributeKey.BOX_BOUNDS_MAX_CONTENT_HEIGHT -> {
                // note: subclasses can override this
                object : ExpressionValue {
                    override fun evaluate(context: JGOExpressionContext) =
                        provideContentHeight(ValueSpec.FixedSpec.INSTANCE, context)
                }
            }
            // Fit content passes a FractionSpec whose fraction is the width available from the
            // parent, computed lazily in the evaluation context.
            JGONodeAttributeKey.BOX_BOUNDS_FIT_CONTENT_WIDTH -> {
                object : ExpressionValue {
                    override fun evaluate(context: JGOExpressionContext) =
                        provideContentWidth(ValueSpec.FractionSpec { computeAvailableWidth(parentBox, context) }, context)
                }
            }
            // The height variant also derives its fraction from computeAvailableWidth of the
            // parent, so the children's auto-height layout is measured against the available
            // width.
            JGONodeAttributeKey.BOX_BOUNDS_FIT_CONTENT_HEIGHT -> {
                object : ExpressionValue {
                    override fun evaluate(context: JGOExpressionContext) =
                        provideContentHeight(ValueSpec.FractionSpec { computeAvailableWidth(parentBox, context) }, context)
                }
            }
            else -> null
        }
    }

    /**
     * Final, so every box shares the node context of its scene.
     */
    final override fun environment() = params.scene.context.nodeContext

    /**
     * Synchronized together with the early return, so a second call to destroy, even from another
     * thread, does nothing.
     */
    @Synchronized
    override fun destroy() {
        if (isDestroyed) return

        // The base class tears down first. After that, the view reference and the mounted list are
        // cleared, and then each current child is destroyed in turn.
        super.destroy()
        nodeView = null
        mountedChildren.clear()
        for (child in currentChildren()) {
            child.destroy()
        }
    }

    /**
     * Final, so subclasses react through handleAttributeChange, which runs before the base
     * notification.
     */
    final override fun onAttributeChanged(key: JGONodeAttributeKey, silent: Boolean) {
        handleAttributeChange(key, silent)
        super.onAttributeChanged(key, silent)
    }

    fun onViewAttached() {}

    open fun onReset() {}

    /** Called once the box and its children are built, before saved state is restored */
    open fun onLayoutEnd() {}

    /**
     * Clearing the view stops attribute changes from scheduling view updates until a new view is
     * attached.
     */
    open fun onViewDetached() {
        nodeView = null
    }

    /**
     * Null for boxes that are not layer view models. visualChildren uses this to keep only the
     * visual children.
     */
    fun asVisualNode() = this as? LayerViewModel
    val visualChildren: List<LayerViewModel> get() = currentChildren().mapNotNull { it.asVisualNode() }.toList()
    /**
     * Read by a child's parentInterceptsTouches.
     */
    open fun interceptsChildTouches() = false

    override fun toString() = "${boxType.jsonValue}(name=$name, id=${boxId()})"

    /**
     * Content height is the vertical padding plus the largest bottom extent among the visible
     * children. For example, with top and bottom paddings of 4 each and one child at y 10, height
     * 20 and bottom margin 6, the result is 8 + 36 = 44.
     */
    open fun provideContentHeight(
        size: ValueSpec,
        context: JGOExpressionContext
    ): Float {
        val padding = paddings.bottom.evaluate(context) + paddings.top.evaluate(context)
        val contentHeight = children(context)
            .filter { it.isVisible(context) }
            .map { child ->
                val heightType = child.sizeAttributes.heightSpec.source?.type
                // A percent height adds nothing. An auto height is measured from the child's own
                // content, and any other height is evaluated directly.
                val childHeight = when (heightType) {
                    is PositionValue.Percent -> 0f
                    is PositionValue.Auto -> child.provideContentHeight(
                        if (size is ValueSpec.FractionSpec) {
                            // For fit-content sizing, the available width is recomputed for the
                            // child, with this box's width pinned in the context to the current
                            // fraction.
                            ValueSpec.FractionSpec {
                                computeAvailableWidth(
                                    child,
                                    context.withNodeWidth(this@JGOBox, size.fraction())
                                )
                            }
                        } else {
                            size
                        },
                        context
                    )
                    else -> child.sizeAttributes.height.evaluate(context)
                }
                // Children anchored top, middle or bottom, or placed by percent, add no offset.
                // Others add their evaluated y.
                val positionType = child.sizeAttributes.verticalPosition.source?.type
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

    /**
     * Content width is the horizontal padding plus the widest visible child, never below 0.
     */
    open fun provideContentWidth(
        size: ValueSpec,
        context: JGOExpressionContext
    ): Float {
        val padding = paddings.right.evaluate(context) + paddings.left.evaluate(context)
        val contentWidth = children(context)
            .filter { it.isVisible(context) }
            .map { child ->
                if (child.sizeAttributes.widthSpec.source?.type is PositionValue.Percent) {
                    0f
                } else {
                    val positionType = child.sizeAttributes.horizontalPosition.source?.type
                    when {
                        // Anchored or percent-placed children add their outer width. Freely placed
                        // children add their right edge, which includes their x position.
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
    open fun contrastColor(context: JGOExpressionContext): HexColor {
        // Takes the first background color found up the tree. Luminance above 0.5 gets black and
        // any other gets white; for example, a luminance of 0.8 gives BLACK. When no box has a
        // background color, the result is BLACK.
        val gotValue = styleAttributes.resolveBackgroundColor(context)
            ?.let { if (it.luminance() > 0.5) HexColor.BLACK else HexColor.WHITE }
        if (gotValue != null) return gotValue
        val parentBox = parentBox as? JGOBox
        return parentBox?.contrastColor(context) ?: HexColor.BLACK
    }

    /**
     * Loads the saved state into this instance, if it is a [JGOScrollableBoxState]
     */
    open fun restoreInstanceState(state: JGOBoxInstanceState) {
        // Any other state type is ignored, so subclasses with richer state must handle it in their
        // override.
        when (state) {
            is JGOScrollableBoxState -> {
                scrollX.setValueFromAny(state.scrollX)
                scrollY.setValueFromAny(state.scrollY)
            }
            else -> {}
        }
    }

    /** Saves the current state of this box instance */
    open fun instanceState(): JGOBoxInstanceState {
        // The base state holds only the two current scroll offsets.
        return JGOScrollableBoxState(
            scrollX.value,
            scrollY.value
        )
    }

    fun saveInstanceState() {
        // Stores the state under this box in the scene stack, replacing whatever was saved there
        // before.
        params.scene.context.sceneStack.setBoxState(this, instanceState())
    }

    /**
     * Does nothing after destroy. A key with its own attribute is set directly. A group key copies
     * one value to every side or corner of its group, and any other key is ignored.
     */
    override fun setAttribute(attrKey: JGONodeAttributeKey, value: Any?) {
        if (isDestroyed) return
        val primary = findAttribute(attrKey)
        if (primary != null) {
            primary.setValueFromAny(value)
            return
        }
        when (attrKey) {
            JGONodeAttributeKey.BOX_PADDINGS -> {
                // Copies the same value to each attribute of the padding group. BOX_MARGINS does
                // the same for the margin group.
                paddings.attributes.forEach { it.setValueFromAny(value) }
            }
            JGONodeAttributeKey.BOX_MARGINS -> {
                margins.attributes.forEach { it.setValueFromAny(value) }
            }
            // Only the four border widths are set. The colors have their own key.
            JGONodeAttributeKey.BOX_BORDERS -> {
                arrayOf(
                    borders.borderBottom,
                    borders.borderLeft,
                    borders.borderRight,
                    borders.borderTop
                ).forEach { it.setValueFromAny(value) }
            }
            JGONodeAttributeKey.BOX_BORDER_COLORS -> {
                arrayOf(
                    borders.borderColorBottom,
                    borders.borderColorLeft,
                    borders.borderColorRight,
                    borders.borderColorTop
                ).forEach { it.setValueFromAny(value) }
            }
            JGONodeAttributeKey.BOX_ROUNDED_CORNERS -> {
                arrayOf(
                    roundedCorners.bottomLeft,
                    roundedCorners.bottomRight,
                    roundedCorners.topLeft,
                    roundedCorners.topRight
                ).forEach { it.setValueFromAny(value) }
            }
            else -> {}
        }
    }

    /** Removes this box and its descendants from the dependents of every variable */
    fun unregister() {
        // Variables are read once. Each box in the subtree is then removed from each variable, so
        // the work grows with the number of boxes times the number of variables.
        val variables = params.scene.context.variableRepository.variables()
        for (child in tree) {
            for (variable in variables) {
                variable.removeNode(child)
            }
        }
    }

    /**
     * A pressable box is a LINK when either press action's type is in linkActionTypes, and a
     * BUTTON otherwise. A box that is not pressable is GENERIC.
     */
    val accessibilityRole: JGOAccessibilityTraits.Role
        get() {
            if (isPressable()) {
                val isLink = sequenceOf(params.spec.onPress, params.spec.onConfirmedPress)
                    .mapNotNull { it }
                    .any { it.actionType() in linkActionTypes }
                return if (isLink) JGOAccessibilityTraits.Role.LINK else JGOAccessibilityTraits.Role.BUTTON
            }
            return JGOAccessibilityTraits.Role.GENERIC
        }

    override fun findAttribute(attrKey: JGONodeAttributeKey): JGONodeAttribute<*, *>? {
        // The providers are asked in the order getAttributeProviders yields them, and the first
        // non-null answer wins. Because the sequence is lazy, the providers after a hit are not
        // asked.
        getAttributeProviders().map { it.getAttribute(attrKey) }.firstOrNull { it != null }?.let { return it }

        // Fields of this class, reached only when no provider claims the key.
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
            JGONodeAttributeKey.BOX_ACCESSIBILITY_LABEL -> accessibilityLabel

            else -> null
        }
    }

    /**
     * Read from the spec on each access. This is why params must be set before the first
     * createAttribute.
     */
    val boxType: JGOBoxType get() = params.spec.type

    /**
     * Reads the attribute's current value without evaluating it.
     */
    fun currentChildren(): Sequence<JGOBox> = childList.currentValue
    /**
     * Always null for replicants, so repeated copies of one spec report no id.
     */
    fun boxId(): String? = params.spec.id?.takeIf { params.replicantSpec == null }

    val id: String? get() = boxId()

    /**
     * Same value as parentBox.
     */
    val parent: FloatExpressionSource get() = parentBox

    /**
     * The nearest box, this one or an ancestor, created as a replicant. It is null when the walk
     * reaches the root without finding one.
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

    /**
     * As a width and height source, a box gives its evaluated height first and its width second.
     * computeAvailableWidth relies on evaluateSecond being the width.
     */
    final override fun evaluateFirst(context: JGOExpressionContext): Float = sizeAttributes.height.evaluate(context)

    final override fun evaluateSecond(context: JGOExpressionContext): Float = sizeAttributes.width.evaluate(context)

    /**
     * False only when the background color has no expression source and its current value parses
     * as transparent. An expression-bound color, or a value that cannot be parsed, counts as
     * having a background.
     */
    open fun hasBackground(): Boolean {
        val background = styleAttributes.backgroundColor
        if (background.source == null) {
            if (HexColor.parseOrNull(background.value) == HexColor.TRANSPARENT) {
                return false
            }
        }
        return true
    }

    fun confirmationDialog(): JGODialog.Confirm? {
        // With confirmation off, the result is null and onPress runs its actions at once.
        if (!pressConfirmation.value) return null
        // A null or blank text falls back to a fixed default.
        val message = pressConfirmationMessage.value?.takeUnless { it.isBlank() } ?: "Proceed?"
        val yesLabel = pressConfirmationYesLabel.value?.takeUnless { it.isBlank() } ?: "Yes"
        val noLabel = pressConfirmationNoLabel.value?.takeUnless { it.isBlank() } ?: "No"
        return JGODialog.Confirm(message, yesLabel, noLabel, null)
    }

    /**
     * Each scroll event updates the offset and at once saves the whole instance state, so the
     * scene stack always holds the latest position.
     */
    fun onScrollY(offset: Float) {
        scrollY.setValueFromAny(offset)
        saveInstanceState()
    }

    fun onScrollX(offset: Float) {
        scrollX.setValueFromAny(offset)
        saveInstanceState()
    }

    /**
     * The parent is marked before its children, recursively through the current children.
     */
    open fun onStart() {
        active = true
        for (child in currentChildren()) {
            child.onStart()
        }
    }

    open fun onStop() {
        active = false
        for (child in currentChildren()) {
            child.onStop()
        }
    }

    /**
     * Checks this box, every ancestor and any pager selection, using the empty context.
     */
    fun isEffectivelyVisible(): Boolean = isVisibleInAncestry(this)

    /**
     * A box that can't scroll along the asked axis hands the question to its parent chain. For
     * example, canScroll(true) on a HORIZONTAL box inside a VERTICAL box is false for the inner
     * box and then true for the parent. At the root, the answer is false.
     */
    fun canScroll(vertical: Boolean): Boolean {
        val allowed = when (getScrollDirection()) {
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

    /**
     * A visibility change always reaches the children, even when silent. Silent changes skip the
     * view update entirely.
     */
    open fun handleAttributeChange(key: JGONodeAttributeKey, silent: Boolean) {
        if (key == JGONodeAttributeKey.BOX_VISIBLE) {
            onVisibilityChanged()
        }
        if (!silent) {
            // Matching on ordinal ties this list to the declaration order of JGONodeAttributeKey,
            // so reordering that enum changes which keys are skipped.
            when (key.ordinal) {
                // these keys don't invalidate the view
                6, 33, 34, 35, 36, 61, 62, 63, 64, 65, 66, 113, 114, 115 -> Unit
                else -> if (nodeView != null) {
                    // Updates are scheduled only while a view is attached.
                    params.scene.context.actionQueue.scheduleAttributeUpdate(this, key)
                }
            }
        }
    }

    /**
     * By default, the call passes on to every current child, so overrides that still need the
     * children to hear about it must call super.
     */
    open fun onVisibilityChanged() {
        for (child in currentChildren()) {
            child.onVisibilityChanged()
        }
    }

    /**
     * Looks only at the children built from the spec, not at currentChildren. With duplicate
     * names, the first one in spec order wins.
     */
    open fun findChildByName(context: JGOExpressionContext, name: String): JGOBox? =
        childBoxes.firstOrNull { it.name == name }

    /**
     * Each guard logs a warning and returns. Order matters: pressable first, then destroyed, then
     * a missing press action.
     */
    fun onPress() {
        if (!isPressable()) {
            params.scene.context.logger.warn("JGOBox", null) { "onPress($this) called but isPressable == false" }
            return
        }
        if (isDestroyed) {
            params.scene.context.logger.warn("JGOBox", null) { "onPress($this) called but isDestroyed == true" }
            return
        }
        val pressHandler = pressAction ?: run {
            params.scene.context.logger.warn("JGOBox", null) { "onPress($this) called but pressHandler == null" }
            return
        }
        params.scene.context.logger.debug("JGOBox", null) { "onPress($this)" }
        val confirmation = confirmationDialog()
        // Without confirmation, both actions are enqueued at once, the press action before the
        // confirmed one.
        if (confirmation == null) {
            params.scene.context.actionQueue.enqueue(pressHandler)
            val confirmedHandler = confirmedPressAction
            if (confirmedHandler != null) {
                params.scene.context.actionQueue.enqueue(confirmedHandler)
            }
        } else {
            // With confirmation, one action is posted. It waits for the dialog, stops if
            // dialogs.await returns false, and otherwise runs the press action and then the
            // confirmed action.
            params.scene.context.actionQueue.post(
                JGOAction {
                    if (!dialogs.await(confirmation)) {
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

    /**
     * The source of the children attribute. Subclasses override this to change what children and
     * currentChildren return.
     */
    open fun defaultChildren(context: JGOExpressionContext): Sequence<JGOBox> = childBoxes.asSequence()

    /**
     * An attribute read from the model. A "^expression", a percentage or a keyword becomes a
     * resolver (from [factory] where it has one); any other value is parsed once as a constant.
     */
    @Suppress("UNCHECKED_CAST")
    fun <ValueT> createAttribute(
        model: JGOValueModel?,
        key: JGONodeAttributeKey,
        type: JGONodeAttributeValueType<out ValueT>,
        defaultValue: ValueT = type.defaultValue() as ValueT,
        factory: ExpressionFactory<*>? = null
    ): JGONodeAttribute<ValueT, JGOBox> {
        val raw = model?.value
        // A string value is tried as a position value. The parse receives the key and this box's
        // type, so it can depend on both.
        val position = (raw as? String)?.let { PositionValue.parse(it, key, boxType) }
        val resolver = position?.let {
            // A factory may supply its own resolver. When there is no factory, or it returns null,
            // the raw string becomes an ExpressionParam on the scene's parser.
            factory?.create(this, it) as NodeAttribute<ValueT, JGOBox>?
                ?: ExpressionParam<ValueT, JGOBox>(raw as String, it, params.scene.context.expressionParser)
        }
        // An attribute with a resolver, or with no model value, starts at the default. Otherwise
        // the raw value is parsed, and a failed parse also falls back to the default.
        val value = if (resolver != null || raw == null) defaultValue else (type.parse(raw, util!!) as ValueT? ?: defaultValue)
        return JGONodeAttribute(this, key, type, resolver, value)
    }

    /** An attribute computed by [resolver] alone, with no model value */
    @Suppress("UNCHECKED_CAST")
    fun <ValueT> createComputedAttribute(
        key: JGONodeAttributeKey,
        type: JGONodeAttributeValueType<out ValueT>,
        resolver: NodeAttribute<ValueT, out JGOBox>
    ): JGONodeAttribute<ValueT, JGOBox> =
        JGONodeAttribute(this, key, type, resolver as NodeAttribute<ValueT, JGOBox>, type.defaultValue() as ValueT)

    /**
     * An attribute with no model and no resolver. Its value changes only through setters.
     */
    @Suppress("UNCHECKED_CAST")
    fun <ValueT> createUnboundAttribute(
        key: JGONodeAttributeKey,
        type: JGONodeAttributeValueType<out ValueT>,
        defaultValue: ValueT = type.defaultValue() as ValueT
    ): JGONodeAttribute<ValueT, JGOBox> = JGONodeAttribute(this, key, type, null, defaultValue)

    /**
     * False when the parent is not a box.
     */
    fun parentInterceptsTouches(): Boolean = (parentBox as? JGOBox)?.interceptsChildTouches() == true

    /**
     * Enabled only when a pull child exists and it and its ancestors are visible. isSwipeEnabled
     * applies the same rule to the swipe child.
     */
    fun isPullEnabled(): Boolean {
        return pullChild?.isEffectivelyVisible() == true
    }

    fun isSwipeEnabled(): Boolean {
        return swipeChild?.isEffectivelyVisible() == true
    }

    /**
     * Reads the stored value and does not evaluate its expression.
     */
    fun isPressable(): Boolean = pressable.value

    /**
     * Checks the current children, so it can differ from pullChild, which was fixed when the box
     * was built.
     */
    fun hasPullChild(): Boolean {
        return currentChildren().any {
            it.boxType === JGOBoxType.PULL
        }
    }

    /**
     * Evaluates in the given context, unlike visible.value.
     */
    fun isVisible(context: JGOExpressionContext): Boolean = visible.evaluate(context)

    fun children(context: JGOExpressionContext): Sequence<JGOBox> = childList.evaluate(context)

    /**
     * True when any ancestor has pressable bound to an expression or is currently pressable. The
     * check is recursive up to the root.
     */
    fun isInsidePressable(): Boolean {
        val parent = parentBox as? JGOBox
        return parent != null &&
            (parent.pressable.source != null || parent.isPressable() || parent.isInsidePressable())
    }

    /**
     * This order sets precedence in findAttribute: sizes, margins, paddings, borders, corners,
     * style, and then the parent's child extension, if any.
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

    /**
     * Everything needed to build one box: the scene, the model, the parent source, the previous
     * sibling and the replicant spec, which is null for ordinary boxes.
     */
    data class Parameters<out T : JGOAbstractBoxModel>(
        @JvmField val scene: JGOScene,
        @JvmField val model: T,
        val parent: FloatExpressionSource,
        val prevSibling: JGOBox?,
        val replicantSpec: ReplicantSpec?,
    ) {
        /**
         * Same object as model.
         */
        val spec: T get() = model
    }

    companion object BoxUtils {
        /**
         * These defaults match the fallback texts in confirmationDialog.
         */
        val defaultConfirmationMessageType = JGONodeAttributeValueType.StringType.withDefault("Proceed?")
        val defaultNoLabelType = JGONodeAttributeValueType.StringType.withDefault("No")
        val defaultYesLabelType = JGONodeAttributeValueType.StringType.withDefault("Yes")
        /**
         * Shared by every box, so generated names are unique across all scenes.
         */
        val boxCounter = java.util.concurrent.atomic.AtomicInteger()
        /**
         * Action types that make a pressable box report a LINK role.
         */
        val linkActionTypes: Set<JGOActionType> = setOf(
            JGOActionType.REPLACE_ROOT_SCENE,
            JGOActionType.REPLACE_PARENT_SCENE,
            JGOActionType.NAVIGATE_BACK,
            JGOActionType.OPEN_APP,
            JGOActionType.HTTP
        )

        /** Whether [startNode] and all of its ancestors are visible; a missing node counts as visible */
        fun isVisibleInAncestry(startNode: JGOBox?): Boolean {
            // Recursion ends at the root, where the parent is not a box and comes in as null.
            startNode ?: return true

            if (!startNode.isVisible(JGOExpressionContext.EMPTY)) {
                return false
            }

            val ppb = startNode.pagerParent
            // A box directly under a pager is visible only when it is the current page, compared
            // by identity.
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
            // A width pinned in the context wins, minus this box's horizontal paddings.
            if (box is JGOBox) {
                val fixedWidth = context.widths[box]
                if (fixedWidth != null) {
                    return fixedWidth - box.paddings.left.evaluate(context) - box.paddings.right.evaluate(context)
                }
                // An auto width takes the parent's available width minus this box's margins and
                // paddings. A percent width takes that share of the parent's available width minus
                // the same insets. For example, with 300 available, 50%, margins of 10 each and
                // paddings of 5 each: 150 − 30 = 120.
                when (val size = box.sizeAttributes.width.source?.type) {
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
                        return (size.value / 100f) * totalWidth -
                            box.margins.left.evaluate(context) -
                            box.margins.right.evaluate(context) -
                            box.paddings.left.evaluate(context) -
                            box.paddings.right.evaluate(context)
                    }
                    else -> {}
                }
            }
            // A fixed width, or a non-box source, returns the full evaluated width, with no
            // padding subtracted.
            return box.evaluateSecond(context)
        }

        /** Width of [box], resolving percentage widths against the parent */
        fun computeFixedWidth(
            box: FloatExpressionSource,
            context: JGOExpressionContext
        ): Float {
            // Like computeAvailableWidth, except that only percent widths recurse, and they
            // subtract margins but not paddings. For example, 25% of a 400 parent with margins of
            // 8 each gives 100 − 16 = 84.
            if (box is JGOBox) {
                val fixedWidth = context.widths[box]
                if (fixedWidth != null) {
                    return fixedWidth -
                        box.paddings.left.evaluate(context) -
                        box.paddings.right.evaluate(context)
                }
                val size = box.sizeAttributes.width.source?.type
                if (size is PositionValue.Percent) {
                    val parentAvailWidth = computeFixedWidth(
                        box.parentBox,
                        context
                    )
                    return size.value / 100f * parentAvailWidth -
                        box.margins.left.evaluate(context) -
                        box.margins.right.evaluate(context)
                }
            }
            return box.evaluateSecond(context)
        }

        /** Supplies the default children of a box */
        object ChildrenAttributeProvider : NodeAttribute<Sequence<JGOBox>, JGOBox> {
            /**
             * Delegates to the box, so subclass overrides of defaultChildren decide the children.
             */
            override fun computeValue(
                box: JGOBox,
                attr: JGONodeAttribute<*, *>,
                context: JGOExpressionContext
            ): Sequence<JGOBox> = box.defaultChildren(context)

            override fun getType(): PositionValue = PositionValue.BuiltinValue

            override fun getAttributeName() = ""
        }

        /** The farthest right edge (left + width + right margin) of the visible children */
        object MaxChildExtentX : NodeAttribute<Float, JGOBox> {
            /**
             * Gives 0 when there are no visible children, so an empty box reports no extent.
             */
            override fun computeValue(box: JGOBox, attr: JGONodeAttribute<*, *>, context: JGOExpressionContext): Float =
                box.children(context).filter { it.isVisible(context) }
                    .maxOfOrNull { it.sizeAttributes.constraintsExtentX.evaluate(context) } ?: 0f

            override fun getType(): PositionValue = PositionValue.BuiltinValue

            override fun getAttributeName() = "children.maxOf { left + width + marginRight }"
        }

        /** The farthest bottom edge (top + height + bottom margin) of the visible children */
        object MaxChildExtentY : NodeAttribute<Float, JGOBox> {
            /**
             * The vertical counterpart, which also gives 0 when nothing is visible.
             */
            override fun computeValue(box: JGOBox, attr: JGONodeAttribute<*, *>, context: JGOExpressionContext): Float =
                box.children(context).filter { it.isVisible(context) }
                    .maxOfOrNull { it.sizeAttributes.constraintsExtentY.evaluate(context) } ?: 0f

            override fun getType(): PositionValue = PositionValue.BuiltinValue

            override fun getAttributeName() = "children.maxOf { top + height + marginBottom }"
        }
    }
}
