/*
 * Drives a pager that shows one child box at a time. It tracks the shown page and its index in two
 * unbound attributes, next to transition and loop attributes read from the model. Attribute
 * writes, view callbacks through onPageSelected and restored state all go through showPage, which
 * updates both attributes and notifies the old and new pages. Measured size is the largest child's
 * size plus padding, so it does not depend on which page is shown.
 */
package com.calreren.sdk.box

import com.calreren.sdk.box.params.JGONodeAttribute
import com.calreren.sdk.box.params.JGONodeAttributeKey
import com.calreren.sdk.box.params.JGONodeAttributeValueType
import com.calreren.sdk.network.models.JGOPagerBoxModel
import com.calreren.sdk.parsers.JGOExpressionContext
import com.calreren.sdk.ui.LayerViewModel
import com.calreren.sdk.ui.NodeView
import com.calreren.sdk.ui.PagerView
import com.calreren.sdk.ui.PagerViewModel
import com.calreren.sdk.util.ValueCoercion

class JGOPagerBox(params: JGOBox.Parameters<JGOPagerBoxModel>) : JGOBox(params), PagerViewModel {
    val currentPage = createUnboundAttribute<JGOBox?>(
        JGONodeAttributeKey.PAGERBOX_CURRENT_PAGE,
        JGONodeAttributeValueType.BoxType,
        null,
    )
    /**
     * Index of the visible page among currentChildren; it starts at 0 even before any page is
     * shown.
     */
    val pageIndex = createUnboundAttribute(
        JGONodeAttributeKey.PAGERBOX_CURRENT_PAGE_INDEX,
        JGONodeAttributeValueType.IntType,
        0
    )
    /**
     * The transition style is parsed from the model through each entry's jsonValue and falls back
     * to FADE.
     */
    val transition = JGONodeAttributeValueType.EnumType(
        Transition.values(),
        { it.jsonValue },
        Transition.FADE,
    ).let { type ->
        createAttribute(
            params.model.transition,
            JGONodeAttributeKey.PAGERBOX_TRANSITION,
            type,
            Transition.FADE,
        )
    }
    val loop = createAttribute(
        params.model.loop,
        JGONodeAttributeKey.BOX_LOOP,
        JGONodeAttributeValueType.BooleanType,
        false,
    )

    /**
     * Page writes go through navigation rather than being stored directly; values of any other
     * type are ignored.
     */
    override fun setAttribute(attrKey: JGONodeAttributeKey, value: Any?) {
        when (attrKey) {
            JGONodeAttributeKey.PAGERBOX_CURRENT_PAGE -> {
                when (value) {
                    is JGOBox -> {
                        // A box that is not among the current children is ignored.
                        if (currentChildren().indexOf(value) >= 0) {
                            showPage(currentChildren().indexOf(value), false)
                        }
                    }
                    is String -> {
                        // A string such as "2" is treated as an index and wrapped. Any other
                        // string selects the first child with that name, and no match leaves the
                        // page unchanged.
                        val index = value.toIntOrNull()
                        if (index != null) {
                            setPageIndexWrapped(index)
                        } else {
                            val page = currentChildren().firstOrNull { it.name == value }
                            page?.let { showPage(currentChildren().indexOf(it), false) }
                        }
                    }
                    is Number -> {
                        setPageIndexWrapped(value.toInt())
                    }
                }
            }
            JGONodeAttributeKey.PAGERBOX_CURRENT_PAGE_INDEX -> {
                ValueCoercion.asInteger(value)?.let { setPageIndexWrapped(it.toInt()) }
            }
            else -> super.setAttribute(attrKey, value)
        }
    }

    override fun findAttribute(attrKey: JGONodeAttributeKey): JGONodeAttribute<*, *>? {
        return when (attrKey) {
            JGONodeAttributeKey.PAGERBOX_CURRENT_PAGE -> currentPage
            JGONodeAttributeKey.PAGERBOX_CURRENT_PAGE_INDEX -> pageIndex
            JGONodeAttributeKey.PAGERBOX_TRANSITION -> transition
            JGONodeAttributeKey.BOX_LOOP -> loop
            else -> super.findAttribute(attrKey)
        }
    }

    /**
     * Saves -1 when the stored index cannot be coerced to an integer.
     */
    override fun instanceState(): JGOBoxInstanceState =
        JGOPagerBoxState(ValueCoercion.asInteger(pageIndex.currentValue) ?: -1)

    /**
     * The linked view must be a PagerView; any other NodeView makes the cast throw.
     */
    override fun setLinkedView(view: NodeView) {
        super.setLinkedView(view as PagerView)
    }

    override fun getChildren(): List<LayerViewModel> = visualChildren

    /**
     * The page is shown before saving, so the saved state already holds the newly selected index.
     */
    override fun onPageSelected(index: Int) {
        showPage(index, animated = true)
        saveInstanceState()
    }

    /**
     * Example: children 100 and 80 wide with 8 padding on each side give 100 + 16 = 116; with no
     * children the result is just the padding.
     */
    override fun provideContentWidth(size: ValueSpec, context: JGOExpressionContext): Float {
        val parentalSpace = paddings.right.evaluate(context).toFloat() +
            paddings.left.evaluate(context).toFloat()
        val width = currentChildren().map { it.provideContentWidth(size, context) }.maxOrNull() ?: 0f
        return maxOf(0f, width + parentalSpace)
    }

    override fun provideContentHeight(hSpec: ValueSpec, context: JGOExpressionContext): Float {
        val parentalSpace = paddings.top.evaluate(context).toFloat() +
            paddings.bottom.evaluate(context).toFloat()
        val height = currentChildren().map { it.provideContentHeight(hSpec, context) }.maxOrNull() ?: 0f
        return maxOf(0f, height + parentalSpace)
    }

    override fun restoreInstanceState(state: JGOBoxInstanceState) {
        (state as? JGOPagerBoxState)?.let {
            showPage(it.page, false)
        }
    }

    /**
     * Returns without change when there are no pages. Indices past the end also wrap, e.g. index 4
     * with 3 pages shows page 1.
     */
    fun setPageIndexWrapped(index: Int) {
        val count = currentChildren().count()
        if (count == 0) return
        // Negative indices count back from the last page.
        val wrappedIndex = index.mod(count)
        showPage(wrappedIndex, false)
    }

    fun showPage(index: Int, animated: Boolean) {
        // An index at or past the child count matches nothing, so both attributes keep their
        // values.
        currentChildren().drop(index).firstOrNull()?.let { page ->
            val current = currentPage.currentValue
            currentPage.currentValue = page
            pageIndex.currentValue = index
            // Both attributes are updated before notifying. The previous page is notified only if
            // one was already shown.
            current?.onVisibilityChanged()
            page.onVisibilityChanged()
        }
    }

    enum class Transition(val jsonValue: String) {
        FADE("fade"),
        SLIDE_HORIZONTAL("slide_horizontal"),
        SLIDE_VERTICAL("slide_vertical"),
    }

    companion object
}
