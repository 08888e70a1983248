/*
 * Pins the positions of enum constants that JGOBox.handleAttributeChange picks by ordinal, and
 * checks the lookup of keys by the names scene expressions use. If a constant is inserted or moved
 * ahead of these positions, the ordinals stop naming the same keys and the first test fails. The
 * second test covers both a name in a different case and the fallbacks for unknown and null names.
 */
package com.calreren.sdk.box.params

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

/**
 * JGOBox.handleAttributeChange skips view invalidation for the ordinals 6, 33-36, 61-66 and
 * 113-115; they must name the keys that never change what a box draws.
 */
class JGONodeAttributeKeyOrderTest {
    /**
     * Must stay in step with the ordinal list in JGOBox.handleAttributeChange; each entry is
     * looked up by position in values().
     */
    private val skipped = listOf(6, 33, 34, 35, 36, 61, 62, 63, 64, 65, 66, 113, 114, 115)

    @Test
    fun ordinalsSkippedByJGOBoxNameTheNonVisualKeys() {
        // values() lists the constants in declaration order, so index and ordinal agree; an
        // ordinal past the last constant throws here rather than failing the comparison.
        val keys = skipped.map { JGONodeAttributeKey.values()[it] }
        println("skipped by JGOBox: " + keys.joinToString { "${it.ordinal}=${it.name}" })
        assertEquals(
            listOf(
                JGONodeAttributeKey.BOX_CHILDREN,
                JGONodeAttributeKey.BOX_PRESS_CONFIRMATION,
                JGONodeAttributeKey.BOX_PRESS_CONFIRMATION_MESSAGE,
                JGONodeAttributeKey.BOX_PRESS_CONFIRMATION_NO_LABEL,
                JGONodeAttributeKey.BOX_PRESS_CONFIRMATION_YES_LABEL,
                JGONodeAttributeKey.BOX_CONSTRAINTS_INNER_WIDTH,
                JGONodeAttributeKey.BOX_CONSTRAINTS_INNER_HEIGHT,
                JGONodeAttributeKey.BOX_CONSTRAINTS_OUTER_WIDTH,
                JGONodeAttributeKey.BOX_CONSTRAINTS_OUTER_HEIGHT,
                JGONodeAttributeKey.BOX_CONSTRAINTS_EXTENT_X,
                JGONodeAttributeKey.BOX_CONSTRAINTS_EXTENT_Y,
                JGONodeAttributeKey.IMAGEBOX_NATURAL_WIDTH,
                JGONodeAttributeKey.IMAGEBOX_NATURAL_HEIGHT,
                JGONodeAttributeKey.IMAGEBOX_NATURAL_ASPECT_RATIO,
            ),
            keys,
        )
    }

    @Test
    fun expressionNamesResolveToTheirKeys() {
        // Scene expressions name attributes by jsonName, in any case ("parent.innerWidth").
        assertSame(JGONodeAttributeKey.BOX_CONSTRAINTS_INNER_WIDTH, JGONodeAttributeKey.fromString("innerwidth"))
        assertSame(JGONodeAttributeKey.BOX_VISIBLE, JGONodeAttributeKey.fromString("visible"))
        // An unknown name falls back to NONE, and so does null on the next line, instead of
        // throwing.
        assertSame(JGONodeAttributeKey.NONE, JGONodeAttributeKey.fromString("noSuchAttribute"))
        assertSame(JGONodeAttributeKey.NONE, JGONodeAttributeKey.fromString(null))
    }
}
