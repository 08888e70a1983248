/*
 * Looks up environment variables by name for expressions. "currentTime" is answered by the monitor
 * when a top node exists. Other names search the top node's scene before the environment's own
 * variables.
 */
package com.calreren.sdk.jslite

import com.calreren.sdk.box.JGOBox
import com.calreren.sdk.box.MonitoredVariableBox
import com.calreren.sdk.box.VariableKey
import com.calreren.sdk.monitor.JGOVariableScope
import com.calreren.sdk.parsers.JGOExpressionContext

class EnvVariableProperties(private val env: ScopeLookup, private val context: JGOExpressionContext) : JsLiteObject {
    override fun getProperty(token: String): Any? =
        when {
            token.isBlank() -> null
            // Without a top node, "currentTime" falls through to the ordinary variable search
            // below.
            token == "currentTime" && context.topNode() != null -> env.monitor.evaluate(context)
            else -> {
                val topNode = context.topNode()
                val scene = when (topNode) {
                    is JGOBox -> topNode.params.scene
                    is MonitoredVariableBox<*> -> topNode.scene
                    else -> null
                }
                // A scene variable whose scope is not ENV is skipped. The found variable object is
                // returned as is, not evaluated.
                scene
                    ?.findVariable(token)
                    ?.takeIf { it.monitor.scope == JGOVariableScope.ENV }
                    ?: env.variables.findVariable(VariableKey.ofEnv(token))
                    ?: throw JGOJsLookupError("Env variable named '$token' does not exist")
            }
        }
}
