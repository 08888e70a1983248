/*
 * Four edges, one per slot of margin, position, padding and border.
 */
package com.calreren.yoga.internal.enums

enum class YGEdge(val value: Int) {
    YGEdgeLeft(0),
    YGEdgeTop(1),
    YGEdgeRight(2),
    YGEdgeBottom(3),
}
