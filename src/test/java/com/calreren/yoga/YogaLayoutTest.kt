/*
 * Checks flex layout of YogaNode trees in two cases. In a row of fixed-size children, free space
 * is shared out by grow factors and children are centred on the cross axis. In a wrapping row,
 * children that overflow move to a second line and space-between spreads out the first line.
 */
package com.calreren.yoga

import com.calreren.yoga.enums.YogaAlign
import com.calreren.yoga.enums.YogaFlexDirection
import com.calreren.yoga.enums.YogaJustify
import com.calreren.yoga.enums.YogaWrap
import org.junit.Assert.assertEquals
import org.junit.Test

class YogaLayoutTest {
    private val tree = YogaTree()

    private fun child(parent: YogaNode, index: Int, w: Float, h: Float, grow: Float = 0f) =
        YogaNode.create(tree).also {
            it.width = w
            it.height = h
            it.grow = grow
            parent.addChild(it, index)
        }

    private fun row(w: Float, h: Float) = YogaNode.create(tree).also {
        it.flexDirection = YogaFlexDirection.ROW
        it.width = w
        it.height = h
    }

    @Test
    fun rowSharesFreeSpaceByGrowAndCentresCrossAxis() {
        val root = row(300f, 200f).apply { alignItems = YogaAlign.CENTER }
        val a = child(root, 0, 40f, 20f, grow = 1f)
        val b = child(root, 1, 30f, 40f, grow = 2f)
        val c = child(root, 2, 50f, 30f)
        root.calculateLayout(300f, 200f)
        println("grow row: a=${a.layoutX},${a.layoutY} ${a.layoutWidth} b=${b.layoutX} ${b.layoutWidth} c=${c.layoutX}")
        // 180 free points split 1:2
        assertEquals(100f, a.layoutWidth, 0.01f)
        // a is 20 high in a 200-high row with centred items, so its top is (200 - 20) / 2 = 90.
        assertEquals(90f, a.layoutY, 0.01f)
        // b starts after a's width of 100 and grows from 30 by 120 to 150; c keeps its 50 and
        // starts at 100 + 150 = 250.
        assertEquals(100f, b.layoutX, 0.01f)
        assertEquals(150f, b.layoutWidth, 0.01f)
        assertEquals(250f, c.layoutX, 0.01f)
    }

    @Test
    fun wrapMovesOverflowToNextLineAndSpaceBetweenSpreads() {
        val root = row(100f, 100f).apply { flexWrap = YogaWrap.WRAP; justifyContent = YogaJustify.SPACE_BETWEEN }
        val a = child(root, 0, 30f, 10f)
        val b = child(root, 1, 30f, 20f)
        val c = child(root, 2, 60f, 10f)
        root.calculateLayout(100f, 100f)
        assertEquals(0f, a.layoutX, 0.01f)
        // a and b (30 + 30) fit the 100-wide line, but c (60) does not. Space-between pushes b to
        // 100 - 30 = 70, and c starts the next line at y 20, the height of b, the first line's
        // tallest child.
        assertEquals(70f, b.layoutX, 0.01f)
        assertEquals(0f, c.layoutX, 0.01f)
        assertEquals(20f, c.layoutY, 0.01f)
    }
}
