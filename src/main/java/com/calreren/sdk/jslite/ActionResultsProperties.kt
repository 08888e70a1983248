/*
 * Scripts read action results through this object: a property name is parsed as an action type and
 * the stored value is returned for it.
 */
package com.calreren.sdk.jslite

import com.calreren.sdk.actiondata.JGOActionType
import com.calreren.sdk.parsers.JGOExpressionContext
import kotlin.concurrent.withLock

class ActionResultsProperties(private val env: ScopeLookup, context: JGOExpressionContext) : JsLiteObject {

    override fun getProperty(token: String): Any? {
        val type = JGOActionType.parse(token)
        return if (type != null) {
            // The read happens under the infra lock; an unknown type or a missing entry gives
            // null.
            env.infra.lock.withLock { env.infra.valuesByType[type] }
        } else {
            null
        }
    }
}
