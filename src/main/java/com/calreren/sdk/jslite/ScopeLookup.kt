/*
 * Resolves expression property and global lookups against the scene graph: boxes, their width and
 * height expression sources, scenes, scene globals, variables and monitored variable boxes.
 * resolveProperty first dispatches on the runtime type of the root and then on the token, which is
 * mostly matched case-insensitively. Any unmatched combination throws JGOJsLookupError, so a
 * composite resolver can fall through to its next handler. The environment objects it creates are
 * given this resolver and the current context.
 */
package com.calreren.sdk.jslite

import com.calreren.sdk.box.FloatExpressionSource
import com.calreren.sdk.box.JGOBox
import com.calreren.sdk.box.JGOIncludeBox
import com.calreren.sdk.box.JGOPagerBox
import com.calreren.sdk.box.JGOScene
import com.calreren.sdk.box.JGOVariableRepository
import com.calreren.sdk.box.MonitoredVariableBox
import com.calreren.sdk.box.SceneGlobals
import com.calreren.sdk.box.params.JGONodeAttributeKey
import com.calreren.sdk.infra.ActionDataStore
import com.calreren.sdk.infra.JGOSceneRoot
import com.calreren.sdk.monitor.ExpressionMonitor
import com.calreren.sdk.monitor.JGOVariable2
import com.calreren.sdk.parsers.JGOExpressionContext

class ScopeLookup(
    val variables: JGOVariableRepository,
    val globals: SceneGlobals,
    val monitor: ExpressionMonitor,
    val sceneRoot: JGOSceneRoot,
    val infra: ActionDataStore
) : JsPropertyResolver {
    /**
     * Returned for a scene's params when neither the include parameters nor the scene's own params
     * value is present, so that token never yields null. It reads as an empty map with a readable
     * label.
     */
    object NullSceneParameters : Map<Any?, Any?> by emptyMap() {
        override fun toString() = "[null scene parameters]"
    }

    override fun resolveProperty(root: Any?, token: String, paramSource: JGOExpressionContext): Any? {
        return when (root) {
            is JGOBox -> when {
                // An empty token reads as null rather than as an error.
                token.isEmpty() -> null
                // Named tokens are checked before attribute keys and child names, so a child
                // called, for example, "parent" cannot be reached by that name.
                token.equals("global", ignoreCase = true) -> globals
                token.equals("env", ignoreCase = true) -> JsNamedObject("Environment", EnvAttributeProperties(this, paramSource))
                token.equals("this", ignoreCase = true) -> root
                token.equals("scene", ignoreCase = true) -> root.params.scene
                token.equals("prevSibling", ignoreCase = true) -> root.params.prevSibling
                // Both replicant tokens read from the nearest replicant root. A box that has none
                // yields null, not an error.
                token.equals("replicantData", ignoreCase = true) -> {
                    root.replicantRoot()?.params?.replicantSpec?.data
                }

                token.equals("replicantIndex", ignoreCase = true) -> {
                    root.replicantRoot()?.params?.replicantSpec?.index
                }

                token.equals("parent", ignoreCase = true) -> root.parent
                // Only include boxes expose an included scene; any other box yields null.
                token.equals("included", ignoreCase = true) -> (root as? JGOIncludeBox)?.scene
                // Gives the box's position among its pager parent's children: -1 if it is not in
                // that list, and null with no pager parent.
                token.equals("pageIndex", ignoreCase = true) -> root.pagerParent?.children(paramSource)?.indexOf(root)
                // The root-type test is part of the condition, so on a non-pager box this token
                // falls through to the attribute and child lookup below.
                token.equals("pageIndexes", ignoreCase = true) && root is JGOPagerBox -> {
                    (0 until root.children(paramSource).count()).toList()
                }
                else -> {
                    // An attribute value is used only when the token maps to a real key (not NONE)
                    // and the box provides a value for it. Otherwise the token is tried as a child
                    // name, and a missing child throws.
                    val key = JGONodeAttributeKey.fromString(token)
                    val attr = root.getBoxAttributeValueProvider(key)
                    if (attr != null && key != JGONodeAttributeKey.NONE) {
                        attr.evaluate(paramSource)
                    } else {
                        root.findChildByName(paramSource, token) ?: run {
                            root.children(paramSource)
                            throw JGOJsLookupError("Box attribute or child named '$token' does not exist")
                        }
                    }
                }
            }
            is FloatExpressionSource -> when (JGONodeAttributeKey.fromString(token)) {
                // Width keys map to evaluateSecond and height keys to evaluateFirst. Any other key
                // is not available on this source.
                JGONodeAttributeKey.BOX_BOUNDS_INTRINSIC_WIDTH,
                JGONodeAttributeKey.BOX_CONSTRAINTS_INNER_WIDTH,
                JGONodeAttributeKey.BOX_BOUNDS_WIDTH -> root.evaluateSecond(paramSource)
                JGONodeAttributeKey.BOX_BOUNDS_INTRINSIC_HEIGHT,
                JGONodeAttributeKey.BOX_CONSTRAINTS_INNER_HEIGHT,
                JGONodeAttributeKey.BOX_BOUNDS_HEIGHT -> root.evaluateFirst(paramSource)
                else -> throw JGOJsLookupError("Parent attribute named '$token' does not exist")
            }
            is JGOScene -> when {
                // Scene tokens yield either named wrapper objects for vars, boxesById and env, or
                // direct scene fields.
                token.equals("vars", ignoreCase = true) -> {
                    JsNamedObject("SceneVars", SceneVariableLookup(root))
                }
                token.equals("boxesById", ignoreCase = true) -> {
                    JsNamedObject("BoxesById", BoxLookup(root))
                }
                token.equals("env", ignoreCase = true) -> {
                    JsNamedObject("Environment", EnvAttributeProperties(this, paramSource))
                }
                token.equals("parentScene", ignoreCase = true) -> root.parentScene
                token.equals("rootBox", ignoreCase = true) -> root.rootBox
                token.equals("rootScene", ignoreCase = true) -> root.rootScene
                token.equals("contentId", ignoreCase = true) -> root.contentId
                // A scene with an include box evaluates that box's include parameters in the
                // current context. A scene without one uses its stored params value, and a null
                // result becomes NullSceneParameters.
                token.equals("params", ignoreCase = true) ->
                    root.includeBox.let { include ->
                        if (include == null) root.params?.value else include.includeParams.evaluate(paramSource)
                    } ?: NullSceneParameters
                token.equals("instanceId", ignoreCase = true) -> root.instanceId
                token.equals("isRendered", ignoreCase = true) -> false
                token.equals("sceneTemplate", ignoreCase = true) -> root.template
                token.equals("templateId", ignoreCase = true) -> root.templateId
                else -> throw JGOJsLookupError("Scene attribute named '$token' does not exist")
            }
            is SceneGlobals -> globals.evaluate(paramSource, token)
            is JGOVariable2<*> -> when {
                token.isEmpty() -> null
                // A plain variable exposes only its evaluated value and its last-updated
                // information.
                token.equals("lastValue", ignoreCase = true) -> root.evaluateValue(paramSource)
                token.equals("lastUpdated", ignoreCase = true) -> root.withLastUpdated(paramSource)
                else -> throw JGOJsLookupError("Cannot read attribute '$token' from variable")
            }
            is MonitoredVariableBox<*> -> when {
                token.isEmpty() -> null
                // The monitor's last value is converted through the box's value type; a null last
                // value stays null and is not converted.
                token.equals("lastValue", ignoreCase = true) ->
                    root.monitor.lastValueAttribute
                        .evaluate(paramSource)
                        ?.let { root.valueType.toValue(it, root.monitor.variableContext) }
                // Unlike lastValue, the evaluated default is passed to toValue without a null
                // check.
                token.equals("defaultValue", ignoreCase = true) -> {
                    root.valueType.toValue(
                        root.defaultValue.evaluate(paramSource),
                        root.monitor.variableContext
                    )
                }
                token.equals("lastUpdated", ignoreCase = true) -> root.monitor.withLastUpdated(paramSource)
                token.equals("ttl", ignoreCase = true) -> root.sourceId
                token.equals("scene", ignoreCase = true) -> root.scene
                else -> throw JGOJsLookupError("Cannot read attribute '$token' from variable reference")
            }
            else -> {
                // Roots of any other type have no readable attributes here.
                throw JGOJsLookupError("Cannot read attribute '$token' from $root")
            }
        }
    }

    /**
     * Only "global" and "env" are recognised, and they are matched case-sensitively, unlike the
     * property tokens. Any other identifier throws, so later handlers can try it.
     */
    override fun resolveGlobal(context: JGOExpressionContext, identifier: String): Any? {
        return when (identifier) {
            "global" -> globals
            "env" -> JsNamedObject("Environment", EnvAttributeProperties(this, context))
            else -> {
                throw JGOJsLookupError("Unknown identifier '$identifier' in global scope")
            }
        }
    }
}
