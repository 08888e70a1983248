package com.calreren.yoga.internal

/**
 * One style value per entry of the enum E (edges, dimensions, gutters), indexed by ordinal.
 */
class EnumSlots<E : Enum<E>>(size: Int, default: YGStyleValue = YGStyleValue.UNDEFINED) {
    private val slots = Array(size) { default }

    operator fun get(index: E): YGStyleValue = slots[index.ordinal]

    operator fun set(index: E, value: YGStyleValue) {
        slots[index.ordinal] = value
    }
}
