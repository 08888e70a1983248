package com.calreren.sdk.box

/** The size and offset of one child computed by its parent flex box */
data class FlexChildrenLayoutResult(val size: JGOBoxSize, val offset: JGOBoxOffset) {
    companion object {
        val ZERO = FlexChildrenLayoutResult(JGOBoxSize(0f, 0f), JGOBoxOffset(0f, 0f))
    }
}

data class JGOBoxSize(val width: Float, val height: Float)

data class JGOBoxOffset(val x: Float, val y: Float)
