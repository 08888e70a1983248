package com.calreren.sdk.monitor

import com.calreren.sdk.box.JGOContentId
import com.calreren.sdk.box.JGOVariableRepository
import com.calreren.sdk.box.VariableKey
import com.calreren.sdk.util.ValueCoercion

class ContentReadFilter(
    private val repository: JGOVariableRepository
) : ContentReadProvider {
    /**
     * Returns null when neither the variable nor the item's field yields a boolean.
     */
    override fun isRead(item: Map<*, *>): Boolean? {
        // The "read" variable of the item's content id takes precedence when it holds
        // a boolean value; otherwise the raw data's "read" field decides
        val contentId = JGOContentId.parseOrNull(item["contentId"]?.toString())
        if (contentId != null) {
            val variable = repository.findVariable(
                VariableKey.ofContent("read", contentId)
            )
            if (variable != null) {
                // A variable whose value doesn't coerce to a boolean doesn't block the fallback to
                // the item's field.
                ValueCoercion.asBoolean(variable.value)?.let { return it }
            }
        }
        return ValueCoercion.asBoolean(item["read"])
    }
}
