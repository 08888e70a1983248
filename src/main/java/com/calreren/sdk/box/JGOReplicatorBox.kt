/*
 * Builds one child box for each item of the replication data from a single template child, and
 * exposes where the list is scrolled as first-visible and current item attributes. Replicants are
 * held as lazy values. doReplication turns the data into a list and rebuilds them under a lock. It
 * runs at construction and again whenever the data or template attribute changes.
 * supportsNativeChildLayout is fixed once at construction and picks one of two modes. When it is
 * true, replicants are created only when read and placed at 0, and the first-visible attributes
 * are plain values set through scrollToIndex, setAttribute or restoreInstanceState. When it is
 * false, every replicant is created at once and placed after its previous sibling by expressions,
 * and the first-visible values are computed from scrollX or scrollY. Lifecycle hooks time lists
 * bound to scene.vars and report the elapsed seconds.
 */
package com.calreren.sdk.box

import com.calreren.sdk.box.params.JGONodeAttribute
import com.calreren.sdk.box.params.JGONodeAttributeKey
import com.calreren.sdk.box.params.JGONodeAttributeValueType
import com.calreren.sdk.box.params.NodeAttribute
import com.calreren.sdk.box.params.PositionValue
import com.calreren.sdk.box.params.SceneData2
import com.calreren.sdk.infra.JGOLogger
import com.calreren.sdk.network.models.JGOReplicatorBoxModel
import com.calreren.sdk.network.models.JGOValueModel
import com.calreren.sdk.parsers.JGOExpressionContext
import com.calreren.sdk.report.JGOReportEventType
import com.calreren.sdk.ui.JGOReplicatorViewModel
import com.calreren.sdk.ui.LayerViewModel
import com.calreren.sdk.util.JGOStringUtils
import com.calreren.sdk.util.ValueCoercion
import com.calreren.sdk.util.withLock

/**
 * The vertical flag gives the base box a VERTICAL scroll direction, and otherwise NONE.
 */
class JGOReplicatorBox(
    params: JGOBox.Parameters<JGOReplicatorBoxModel>,
    vertical: Boolean,
) : JGOBox(params, if (vertical) JGOScrollDirection.VERTICAL else JGOScrollDirection.NONE), JGOReplicatorViewModel {
    /**
     * jsonValue is the string that the EnumType attributes below match against model values, and
     * the string they map each constant back to.
     */
    enum class ReplicationLayout(val jsonValue: String) {
        REPLAYOUT_VERTICAL("vertical"),
        REPLAYOUT_HORIZONTAL("horizontal"),
        REPLAYOUT_CUSTOM("custom"),
        ;
    }

    companion object {
        /**
         * Used only when supportsNativeChildLayout is false. Yields the index part of
         * computeFirstVisible, or 0 when the scroll position lies past every child and the pair is
         * null.
         */
        private object FirstVisibleItemIndexResolver : NodeAttribute<Int, JGOBox> {
            override fun computeValue(
                node: JGOBox,
                attribute: JGONodeAttribute<*, *>,
                context: JGOExpressionContext,
            ): Any? = (node as JGOReplicatorBox).computeFirstVisible(context)?.first ?: 0

            override fun getAttributeName(): String = ""

            override fun getType(): PositionValue = PositionValue.BuiltinValue
        }

        /**
         * Companion to the index resolver: yields the distance already scrolled into that first
         * visible child, or 0f when no child reaches the position.
         */
        private object FirstVisibleItemOffsetResolver : NodeAttribute<Float, JGOBox> {
            override fun computeValue(
                node: JGOBox,
                attribute: JGONodeAttribute<*, *>,
                context: JGOExpressionContext,
            ): Any? = (node as JGOReplicatorBox).computeFirstVisible(context)?.second ?: 0f

            override fun getAttributeName(): String = ""

            override fun getType(): PositionValue = PositionValue.BuiltinValue
        }

        /**
         * Rounds the first visible item to the nearer one. When the scrolled-in offset exceeds
         * half the item's minHeight (vertical) or minWidth (horizontal), the next index counts as
         * current. Example: index 2, offset 60, minHeight 100 gives 3, while offset 40 gives 2.
         * Returns 0 when the orientation is unresolved.
         */
        private object CurrentItemIndexResolver : NodeAttribute<Int, JGOBox> {
            override fun computeValue(node: JGOBox, attribute: JGONodeAttribute<*, *>, context: JGOExpressionContext): Any {
                val box = (node as JGOReplicatorBox)
                val reverse = box.resolveScrollOrientation(context) ?: return 0
                var index = box.firstVisibleItemIndex.evaluate(context)
                val offset = box.firstVisibleItemOffset.evaluate(context).toFloat()
                // Reading value creates the replicant if it was still lazy. An index outside
                // replicants skips the rounding and returns the index as it is.
                box.replicants.getOrNull(index)?.value?.let {
                    val childWidth = (if (reverse) {
                        it.sizeAttributes.minHeight
                    } else {
                        it.sizeAttributes.minWidth
                    }).evaluate(context).toFloat()
                    if (offset > childWidth / 2) {
                        index++
                    }
                }
                return index
            }

            override fun getAttributeName(): String = ""

            override fun getType(): PositionValue = PositionValue.BuiltinValue
        }

        /**
         * Returns the index of the first child whose extent along the scroll axis, counted from the
         * running total of the outer sizes and gaps before it, reaches past the scroll position,
         * paired with the position minus that total. Example: scrollY 250 with outer heights
         * [100, 100, 300] and no gap gives (2, 50). Returns null when the position lies past every
         * child, and (0, 0) when the orientation cannot be resolved.
         */
        private fun JGOReplicatorBox.computeFirstVisible(context: JGOExpressionContext): Pair<Int, Float>? {
            val reverse = resolveScrollOrientation(context) ?: return 0 to 0f
            val position = if (reverse) {
                this.scrollY.evaluate(context).toFloat()
            } else {
                this.scrollX.evaluate(context).toFloat()
            }
            var consumed = 0f
            val gapSize = gap.evaluate(context).toFloat()
            // Walks the children from the first one to the last
            for ((i, item) in children(context).withIndex()) {
                val size = (if (reverse) {
                    item.sizeAttributes.constraintsOuterHeight
                } else {
                    item.sizeAttributes.constraintsOuterWidth
                }).evaluate(context).toFloat()
                // The gap is counted as part of the child before it, and the test is strict. With
                // sizes of 100 and a gap of 10, position 109 is child 0 at offset 109, while
                // position 110 is child 1 at offset 0.
                if (position - consumed < size + gapSize) {
                    return i to (position - consumed)
                }
                consumed += size + gapSize
            }
            return null
        }

        /**
         * true means the vertical axis (scrollY and heights), false the horizontal one. Returns
         * null for the custom layout, or when the box's scroll direction differs from the layout,
         * and callers then fall back to 0 values.
         */
        private fun JGOReplicatorBox.resolveScrollOrientation(context: JGOExpressionContext): Boolean? = when (mReplicationLayout.evaluate(context)) {
            ReplicationLayout.REPLAYOUT_VERTICAL -> if (getScrollDirection() != JGOScrollDirection.VERTICAL) {
                null
            } else {
                true
            }

            ReplicationLayout.REPLAYOUT_HORIZONTAL -> if (getScrollDirection() != JGOScrollDirection.HORIZONTAL) {
                null
            } else {
                false
            }

            ReplicationLayout.REPLAYOUT_CUSTOM -> null
        }
    }

    /**
     * Start of the timing window that reportListViewTime measures; doReplication sets it, and
     * onStop also sets it for scene.vars lists.
     */
    private var startTime = 0L

    /**
     * One Lazy per data item, in data order. It is replaced as a whole inside the lock in
     * doReplication. Entries still uninitialized have no box yet, and defaultChildren skips them.
     */
    var replicants: List<Lazy<JGOBox>> = emptyList()
        private set

    /**
     * Makes each pass of doReplication run alone, so disposing old replicants and installing the
     * new list do not interleave.
     */
    private val lock = params.scene.context.threads.newLock()

    /**
     * The list source. When it comes from an expression, its resolver's attributeName is what
     * dataExpression and usesSceneVarsList inspect.
     */
    private val replicationData = createAttribute<Any?>(
        model = params.model.replicationData,
        key = JGONodeAttributeKey.REPLICATORBOX_REPLICATION_DATA,
        type = JGONodeAttributeValueType.AnyType,
        defaultValue = null,
    )

    /**
     * Defaults to vertical. If this attribute is driven by an expression,
     * supportsNativeChildLayout becomes false.
     */
    val mReplicationLayout = JGONodeAttributeValueType.EnumType(
        ReplicationLayout.values(),
        { it.jsonValue },
        ReplicationLayout.REPLAYOUT_VERTICAL,
    ).let { type ->
        createAttribute<ReplicationLayout>(
            model = params.model.replicationLayout,
            key = JGONodeAttributeKey.REPLICATORBOX_REPLICATION_LAYOUT,
            type = type,
            defaultValue = ReplicationLayout.REPLAYOUT_VERTICAL,
        )
    }

    val scrollSnap: JGONodeAttribute<JGOScrollSnap, JGOBox> = JGONodeAttributeValueType.EnumType(
        JGOScrollSnap.values(),
        { it.jsonValue },
        JGOScrollSnap.NONE,
    ).let { type ->
        createAttribute(
            model = params.model.scrollSnap,
            key = JGONodeAttributeKey.USERINTERACTION_SCROLL_SNAP,
            type = type,
            defaultValue = JGOScrollSnap.NONE,
        )
    }

    /**
     * Unsigned spacing between replicants. It is read by computeFirstVisible and, in non-native
     * mode, through the "parent.gap" term of each replicant's position expression.
     */
    val gap: JGONodeAttribute<Float, JGOBox> = createAttribute(
        model = params.model.gap,
        key = JGONodeAttributeKey.BOX_GAP,
        type = JGONodeAttributeValueType.UFloatType,
        defaultValue = 0f,
    )

    private val replicationTemplate = createAttribute<JGOBox?>(
        model = params.model.replicationTemplate,
        key = JGONodeAttributeKey.REPLICATORBOX_REPLICATION_TEMPLATE,
        type = JGONodeAttributeValueType.BoxType,
        defaultValue = null,
    )

    /**
     * Read once at construction. Later rebuilds, including those caused by a template change, use
     * this captured box rather than a fresh value of replicationTemplate.
     */
    private val templateBox: JGOBox? = replicationTemplate.currentValue

    /**
     * The non-template children, compared by identity and fixed at construction. They feed
     * getItemViews and the first check of supportsNativeChildLayout.
     */
    val children2 = childBoxes.filter { it !== templateBox }

    val templateContent: LayerViewModel? = templateBox?.asVisualNode()

    /**
     * Children with no visual node are dropped, so the result can be shorter than children2.
     */
    override fun getItemViews(): List<LayerViewModel> = children2.mapNotNull { it.asVisualNode() }

    /** The data expression without its caret, e.g. "scene.vars.items"; empty when the data is no expression */
    private fun dataExpression() = replicationData.resolver?.attributeName.orEmpty().removePrefix("^")

    /**
     * True only when the data comes from an expression that starts with "scene.vars." and its
     * current value is a List or a String that parses as a JSON array. A map or object value gives
     * false.
     */
    fun usesSceneVarsList() = dataExpression().let { varName ->
        varName.isNotEmpty() &&
            varName.startsWith("scene.vars.") &&
            when (val data = replicationData.currentValue) {
                is List<*> -> true // array
                is String -> params.scene.context.json.parseJsonArray(data) != null // JSON array
                else -> false
            }
    }

    /**
     * Logs LIST_VIEW_TIME with the seconds since startTime and the variable name after
     * "scene.vars.". Example: expression "scene.vars.items" finds the prefix at 0, takes the
     * substring from 11, and gives "items", and 2500 ms elapsed gives 2.5. An expression that is
     * exactly "scene.vars." leaves no characters after the prefix, so list_var is sent as "".
     */
    fun reportListViewTime() {
        if (usesSceneVarsList()) {
            val varKey = dataExpression().let self@{
                if (it.isNullOrEmpty()) {
                    return@self null
                }

                return@self it.indexOf("scene.vars.").takeIf { index ->
                    index > -1
                }?.let { index ->
                    // skip past "scene.vars."
                    (index + 11).takeIf { start ->
                        start < it.length
                    }?.let { start ->
                        it.substring(start)
                    }
                }
            }

            val svt = SceneData2(params.scene.templateId, params.scene.contentId, null, null)
            // Elapsed milliseconds divided by 1000f, so 1234 ms becomes 1.234 seconds.
            val duration = (params.scene.context.timeSource.currentTimeMillis() - startTime) / 1000f
            params.scene.context.report.logEvent(
                JGOReportEventType.LIST_VIEW_TIME,
                svt,
                "list $svt.$varKey in ${JGOStringUtils.formatFloat(duration, 2)} secs",
                hashMapOf<String, String>().apply {
                    put("duration", JGOStringUtils.formatFloat(duration, 2))
                    put("list_var", varKey ?: "")

                    // The template and content ids are added only when present, so the map may
                    // hold just duration and list_var.
                    svt.templateId?.let { put("list", it.value) }

                    svt.contentId?.let { put("list_contentId", it.value) }
                },
            )
        }
    }

    /**
     * The disposed guard keeps repeated dispose calls from logging the time again. The report runs
     * before super.dispose tears the box down.
     */
    override fun dispose() {
        if (disposed) {
            return
        }
        reportListViewTime()
        super.dispose()
    }

    /**
     * Evaluated once, in declaration order. It must stay below children2 and mReplicationLayout,
     * which it reads, and above firstVisibleItemIndex, firstVisibleItemOffset and init, which read
     * it. The first failing check logs its reason and yields false. Only a box with no visual
     * non-template children, a literal non-custom layout, a fixed size, a scroll direction that
     * matches the layout, and a parent that cannot scroll on the same axis yields true.
     */
    private val supportsNativeChildLayout = run {
        if (children2.any { it.boxType.isVisual }) {
            params.scene.context.logger.warn("JGOReplicatorBox", null) {
                "Fast Replicator: Disabled because replicator has non-template child layers"
            }
            return@run false
        }

        if (mReplicationLayout.resolver != null) {
            params.scene.context.logger.warn("JGOReplicatorBox", null) {
                "Fast Replicator: Disabled because replicationLayout is an expression"
            }
            return@run false
        }

        if (sizeAttributes.widthSpec.resolver?.type == PositionValue.Auto ||
            sizeAttributes.heightSpec.resolver?.type == PositionValue.Auto
        ) {
            params.scene.context.logger.warn("JGOReplicatorBox", null) {
                "Fast Replicator: Disabled because replicator width/height is auto"
            }
            return@run false
        }

        // Catches sizes given as maxChildExtentX or maxChildExtentY expressions, which depend on
        // the children. It reuses the "auto" message.
        if (sizeAttributes.widthSpec.resolver?.attributeName?.removePrefix("^")?.startsWith("maxChildExtentX") == true ||
            sizeAttributes.heightSpec.resolver?.attributeName?.removePrefix("^")?.startsWith("maxChildExtentY") == true
        ) {
            params.scene.context.logger.warn("JGOReplicatorBox", null) {
                "Fast Replicator: Disabled because replicator width/height is auto"
            }
            return@run false
        }

        // currentValue is enough here, since an expression-driven layout already returned false
        // above.
        when (mReplicationLayout.currentValue) {
            ReplicationLayout.REPLAYOUT_VERTICAL -> {
                if (getScrollDirection() != JGOScrollDirection.VERTICAL) {
                    params.scene.context.logger.warn("JGOReplicatorBox", null) {
                        "Fast Replicator: Disabled because scroll direction is not equal to replicationLayout"
                    }
                    return@run false
                }
                // A parent that is missing or is not a JGOBox passes this check.
                val boxParent = parent as? JGOBox
                if (boxParent?.canScroll(true) == true) {
                    params.scene.context.logger.warn("JGOReplicatorBox", null) {
                        "Fast Replicator: Disabled due to nested vertical scrolling"
                    }
                    return@run false
                }
            }

            ReplicationLayout.REPLAYOUT_HORIZONTAL -> {
                if (getScrollDirection() != JGOScrollDirection.HORIZONTAL) {
                    params.scene.context.logger.warn("JGOReplicatorBox", null) {
                        "Fast Replicator: Disabled because scroll direction is not equal to replicationLayout"
                    }
                    return@run false
                }
                val boxParent = parent as? JGOBox
                if (boxParent?.canScroll(false) == true) {
                    params.scene.context.logger.warn("JGOReplicatorBox", null) {
                        "Fast Replicator: Disabled due to nested horizontal scrolling"
                    }
                    return@run false
                }
            }

            ReplicationLayout.REPLAYOUT_CUSTOM -> {
                params.scene.context.logger.warn("JGOReplicatorBox", null) {
                    "Fast Replicator: Disabled because replicationLayout is custom"
                }
                return@run false
            }
        }
        true
    }

    /**
     * In native mode this is an unbound value written by scrollToIndex, setAttribute and
     * restoreInstanceState. Otherwise FirstVisibleItemIndexResolver derives it from the scroll
     * position.
     */
    val firstVisibleItemIndex = if (supportsNativeChildLayout) {
        createUnboundAttribute<Int>(
            key = JGONodeAttributeKey.REPLICATORBOX_FIRST_VISIBLE_ITEM_INDEX,
            type = JGONodeAttributeValueType.UIntType,
        )
    } else {
        createComputedAttribute(
            key = JGONodeAttributeKey.REPLICATORBOX_FIRST_VISIBLE_ITEM_INDEX,
            type = JGONodeAttributeValueType.UIntType,
            resolver = FirstVisibleItemIndexResolver,
        )
    }

    /**
     * Same split as the index: a stored value starting at 0f in native mode, or one computed from
     * the scroll position.
     */
    val firstVisibleItemOffset = if (supportsNativeChildLayout) {
        createUnboundAttribute(
            key = JGONodeAttributeKey.REPLICATORBOX_FIRST_VISIBLE_ITEM_OFFSET,
            type = JGONodeAttributeValueType.FloatType,
            defaultValue = 0f,
        )
    } else {
        createComputedAttribute(
            key = JGONodeAttributeKey.REPLICATORBOX_FIRST_VISIBLE_ITEM_OFFSET,
            type = JGONodeAttributeValueType.FloatType,
            resolver = FirstVisibleItemOffsetResolver,
        )
    }

    /**
     * Read through CurrentItemIndexResolver in both modes; setAttribute also writes it directly
     * after moving the list.
     */
    val currentItemIndex = createComputedAttribute(
        key = JGONodeAttributeKey.REPLICATORBOX_CURRENT_ITEM_INDEX,
        type = JGONodeAttributeValueType.IntType,
        resolver = CurrentItemIndexResolver,
    )

    /**
     * Sits after every attribute declaration, because doReplication reads
     * supportsNativeChildLayout and mReplicationLayout. With no template or no data at
     * construction, replicants stay empty until an attribute change triggers a rebuild.
     */
    init {
        if (templateBox != null && replicationData.currentValue != null) {
            doReplication()
        }
    }

    override fun isScrollable(): Boolean = supportsNativeChildLayout

    /**
     * The offset comes first and the index second. instanceState returns these same two values in
     * native mode.
     */
    override fun scrollToIndex(offset: Float, index: Int) {
        firstVisibleItemIndex.setValueFromAny(index)
        firstVisibleItemOffset.setValueFromAny(offset)
        saveInstanceState()
    }

    /**
     * Wraps any integer into range with a double modulo. With 5 items, -1 gives ((-1 % 5) + 5) % 5
     * = 4, and 7 gives 2. With no replicants it gives 0. A value that ValueCoercion cannot turn
     * into an integer changes nothing.
     */
    override fun setAttribute(attrKey: JGONodeAttributeKey, value: Any?) {
        when (attrKey) {
            JGONodeAttributeKey.REPLICATORBOX_CURRENT_ITEM_INDEX -> {
                if (value == null) {
                    this.currentItemIndex.setValueFromAny(null)
                } else {
                    ValueCoercion.toInteger(value)?.let { newIdx ->
                        val itemCount = replicants.size
                        val currentIdx = if (itemCount > 0) {
                            (((newIdx % itemCount) + itemCount) % itemCount)
                        } else {
                            0
                        }

                        // Native mode jumps straight to the item with no partial offset, and no
                        // replicant is created here.
                        if (supportsNativeChildLayout) {
                            firstVisibleItemOffset.value = 0f
                            firstVisibleItemIndex.value = currentIdx
                        } else {
                            // In non-native mode this scrolls to the target replicant's top (or
                            // left), and reading value forces the replicant to be created. It
                            // returns without updating currentItemIndex when there is no replicant
                            // at that index or the orientation is unresolved.
                            replicants.getOrNull(currentIdx)?.value?.let { box ->
                                resolveScrollOrientation(JGOExpressionContext.EMPTY)?.let { reverse ->
                                    if (reverse) {
                                        scrollY.value = box.sizeAttributes.top.currentValue
                                    } else {
                                        scrollX.value = box.sizeAttributes.left.currentValue
                                    }
                                }
                            } ?: return
                        }

                        // Reached in native mode, or after a successful scroll in non-native mode.
                        this.currentItemIndex.value = currentIdx
                    }
                }
            }

            else -> super.setAttribute(attrKey, value)
        }
    }

    override fun findAttribute(attrKey: JGONodeAttributeKey): JGONodeAttribute<*, *>? = when (attrKey) {
        JGONodeAttributeKey.REPLICATORBOX_REPLICATION_DATA -> replicationData
        JGONodeAttributeKey.REPLICATORBOX_REPLICATION_LAYOUT -> mReplicationLayout
        JGONodeAttributeKey.REPLICATORBOX_REPLICATION_TEMPLATE -> replicationTemplate
        JGONodeAttributeKey.REPLICATORBOX_FIRST_VISIBLE_ITEM_INDEX -> firstVisibleItemIndex
        JGONodeAttributeKey.REPLICATORBOX_FIRST_VISIBLE_ITEM_OFFSET -> firstVisibleItemOffset
        JGONodeAttributeKey.USERINTERACTION_SCROLL_SNAP -> scrollSnap
        JGONodeAttributeKey.REPLICATORBOX_CURRENT_ITEM_INDEX -> currentItemIndex
        JGONodeAttributeKey.BOX_GAP -> gap
        else -> super.findAttribute(attrKey)
    }

    /**
     * Yields non-template children first, then only replicants already created. Uninitialized
     * lazies are skipped, so walking the children never forces a replicant to be built.
     */
    override fun defaultChildren(context: JGOExpressionContext): Sequence<JGOBox> = sequence {
        childBoxes.forEach {
            if (it != templateBox) {
                yield(it)
            }
        }
        replicants.forEach {
            if (it.isInitialized()) {
                yield(it.value)
            }
        }
    }

    /**
     * Reports the time since startTime, which onStop or the last doReplication set.
     */
    override fun onStart() {
        reportListViewTime()
        super.onStart()
    }

    /**
     * Starts a new timing window at stop, but only for lists bound to scene.vars.
     */
    override fun onStop() {
        if (usesSceneVarsList()) {
            startTime = params.scene.context.timeSource.currentTimeMillis()
        }
        super.onStop()
    }

    override fun handleAttributeChange(attrKey: JGONodeAttributeKey, silent: Boolean) {
        when (attrKey) {
            JGONodeAttributeKey.REPLICATORBOX_REPLICATION_DATA,
            JGONodeAttributeKey.REPLICATORBOX_REPLICATION_TEMPLATE,
            -> {
                // Ignored once disposed, so a late change cannot rebuild replicants on a torn-down
                // box.
                if (!disposed) {
                    // Changes to the data or the template rebuild the replicants; they are not
                    // passed to super.
                    onReplicationDataChanged()
                }
            }

            else -> {
                super.handleAttributeChange(attrKey, silent)
            }
        }
    }

    /**
     * Rebuilds first, then queues an update for the replication data key through the action queue.
     */
    fun onReplicationDataChanged() {
        doReplication()
        params.scene.context.actionQueue.scheduleAttributeUpdate(this, JGONodeAttributeKey.REPLICATORBOX_REPLICATION_DATA)
    }

    /**
     * Native mode saves only the first-visible index and offset. Other modes keep whatever state
     * the base box saves.
     */
    override fun instanceState(): JGOBoxInstanceState = if (supportsNativeChildLayout) {
        JGORecyclingReplicatorBoxState(
            firstVisibleItemIndex.currentValue,
            firstVisibleItemOffset.currentValue,
        )
    } else {
        super.instanceState()
    }

    /**
     * Accepts the recycling state only as a whole. Any other state type goes to the base box.
     */
    override fun restoreInstanceState(state: JGOBoxInstanceState) {
        if (state is JGORecyclingReplicatorBoxState) {
            firstVisibleItemIndex.value = state.position
            firstVisibleItemOffset.value = state.offset
        } else {
            super.restoreInstanceState(state)
        }
    }

    /**
     * Resets the timer, then, under the lock, disposes every created replicant, hands the old list
     * to a background task for unregistering, and builds and installs the new list.
     */
    fun doReplication() {
        startTime = params.scene.context.timeSource.currentTimeMillis()

        lock.withLock {
            replicants.forEach {
                if (it.isInitialized()) {
                    it.value.dispose()
                }
            }

            // Captured before replicants is reassigned below, so the background task unregisters
            // the old boxes and not the new ones.
            val oldReplicants = replicants

            params.scene.context.executor.launchInBackground {
                oldReplicants.forEach { oldBox ->
                    if (oldBox.isInitialized()) {
                        oldBox.value.unregister()
                    }
                }
            }

            // Read freshly with EVAL, unlike templateBox, which stays as captured at construction.
            val data = replicationData.resolveValue(JGONodeAttribute.GetValueType.EVAL)
            val newReplicants = templateBox?.let { templateBox ->
                if (templateBox.parent != this) {
                    return@let emptyList()
                }

                if (!templateBox.boxType.isVisual) { // Template box only supports visual layers
                    return@let emptyList()
                }

                // Hides the template by replacing its visibility with an unbound false value, so
                // it is never shown beside its copies.
                templateBox.visible = templateBox.createUnboundAttribute(
                    JGONodeAttributeKey.BOX_VISIBLE,
                    JGONodeAttributeValueType.BooleanType,
                    false,
                )

                // Normalizes the data to a list. A List is used as is. A Map becomes one {key,
                // value} map per entry, e.g. {"a": 1} gives [{key: "a", value: 1}]. A String is
                // parsed as a JSON array, then as a JSON object whose entries are treated the same
                // way, and otherwise gives an empty list. Other values go through
                // ValueCoercion.asSequence.
                val dataArray: List<*> = when (data) {
                    is List<*> -> data
                    is Map<*, *> -> data.entries.map {
                        mapOf("key" to it.key, "value" to it.value)
                    }
                    is String -> params.scene.context.json.parseJsonArray(data)
                        ?: params.scene.context.json.parseJsonObject(data)?.entries?.map {
                            mapOf("key" to it.key, "value" to it.value)
                        } ?: emptyList<Any>()
                    else -> ValueCoercion.asSequence(data)?.toList() ?: emptyList()
                }
                doReplicationWithRepData(templateBox, dataArray)
            } ?: emptyList()
            replicants = newReplicants
            childList.setValueFromAny(null)
        }
    }

    /**
     * Null or empty data gives an empty list. Any exception while building is logged and the whole
     * result becomes empty, discarding replicants built so far.
     */
    fun doReplicationWithRepData(templateBox: JGOBox, dataArray: List<*>?): List<Lazy<JGOBox>> {
        if (dataArray.isNullOrEmpty()) {
            return emptyList()
        }

        val newReplicants = ArrayList<Lazy<JGOBox>>(dataArray.size)
        try {
            // The layout is read once, so every replicant in this pass uses the same one.
            val layout = mReplicationLayout.currentValue
            dataArray.forEachIndexed { i, replicantData ->
                val replicant = lazy {
                    // The pair is (top, left). Vertical sets only the top and horizontal only the
                    // left; custom sets neither. The first item, or any item in native mode, gets
                    // 0. In non-native mode a later item follows its previous sibling: a previous
                    // top of 0, an outerHeight of 100 and a gap of 8 give a top of 108.
                    val (y, x) = when (layout) {
                        ReplicationLayout.REPLAYOUT_HORIZONTAL -> null to if (i > 0 && !supportsNativeChildLayout) {
                            JGOValueModel(
                                "^prevSibling.left + prevSibling.outerWidth + parent.gap",
                            )
                        } else {
                            JGOValueModel(0)
                        }

                        ReplicationLayout.REPLAYOUT_VERTICAL -> if (i > 0 && !supportsNativeChildLayout) {
                            JGOValueModel(
                                "^prevSibling.top + prevSibling.outerHeight + parent.gap",
                            )
                        } else {
                            JGOValueModel(0)
                        } to null

                        ReplicationLayout.REPLAYOUT_CUSTOM -> null to null
                    }

                    // In non-native mode, item i's lazy runs before the item is added, so
                    // newReplicants already holds items 0 to i-1 and getOrNull(i - 1) finds the
                    // previous sibling. Every replicant is built from the template's model, with
                    // its index and data passed in ReplicantSpec.
                    BoxFactory.createBox(
                        prevSibling = if (!supportsNativeChildLayout) newReplicants.getOrNull(i - 1)?.value else null,
                        parent = this@JGOReplicatorBox,
                        replicantSpec = ReplicantSpec(i, replicantData, y, x),
                        scene = this@JGOReplicatorBox.params.scene,
                        model = templateBox.params.model,
                    )
                }
                // Non-native mode forces creation in data order. Each replicant's position
                // expression needs its prevSibling to exist already.
                if (!supportsNativeChildLayout) {
                    replicant.value
                }
                newReplicants.add(replicant)
            }
        } catch (e: Exception) {
            JGOLogger.reportError(logger = params.scene.context.logger, throwable = e)
            return emptyList()
        }
        return newReplicants
    }
}
