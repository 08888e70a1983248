/*
 * Resolves property names on the environment object for expressions. Blank names give null. "vars"
 * and "results" are matched case-insensitively and wrap the variable and action-result lookups in
 * named objects. "rootScene" returns the current root scene. Other names are first mapped through
 * the node attribute keys, so that box bounds and constraints read the plain left, top, width and
 * height variables. Any remaining name is evaluated as an environment variable in the current
 * context.
 */
package com.calreren.sdk.jslite

import com.calreren.sdk.box.params.JGONodeAttributeKey
import com.calreren.sdk.parsers.JGOExpressionContext

class EnvAttributeProperties(
    private val env: ScopeLookup,
    private val context: JGOExpressionContext,
) : JsLiteObject {
    override fun getProperty(token: String): Any? =
        when {
            token.isBlank() -> null
            token.equals("vars", true) -> JsNamedObject("EnvironmentVars", EnvVariableProperties(env, context))
            token.equals("results", true) -> JsNamedObject("ActionResults", ActionResultsProperties(env, context))
            token.equals("rootScene", true) -> env.sceneRoot.currentScene
            else -> when (JGONodeAttributeKey.fromString(token)) {
                JGONodeAttributeKey.BOX_BOUNDS_LEFT, JGONodeAttributeKey.BOX_BOUNDS_INTRINSIC_LEFT ->
                    env.variables.getVariable("left")?.evaluateValue(context)
                JGONodeAttributeKey.BOX_BOUNDS_TOP, JGONodeAttributeKey.BOX_BOUNDS_INTRINSIC_TOP ->
                    env.variables.getVariable("top")?.evaluateValue(context)
                JGONodeAttributeKey.BOX_BOUNDS_WIDTH, JGONodeAttributeKey.BOX_BOUNDS_INTRINSIC_WIDTH, JGONodeAttributeKey.BOX_CONSTRAINTS_INNER_WIDTH ->
                    env.variables.getVariable("width")?.evaluateValue(context)
                JGONodeAttributeKey.BOX_BOUNDS_HEIGHT, JGONodeAttributeKey.BOX_BOUNDS_INTRINSIC_HEIGHT, JGONodeAttributeKey.BOX_CONSTRAINTS_INNER_HEIGHT ->
                    env.variables.getVariable("height")?.evaluateValue(context)
                else -> {
                    // Only names that are not bound keys reach this lookup, so they are the only
                    // ones that can raise the lookup error.
                    val value = env.variables.getVariable(token)
                    if (value != null) {
                        value.evaluateValue(context)
                    } else {
                        throw JGOJsLookupError("Env attribute named '$token' does not exist")
                    }
                }
            }
        }
}
