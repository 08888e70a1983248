/*
 * Writes a value into a named variable when the action runs, reading scope, name and value from
 * action parameters 0, 1 and 2. A variable defined on the box's scene takes priority. Otherwise
 * the scope decides: scene scope logs an error and stops, while environment scope gets or creates
 * the variable in the repository. Object-typed values are coerced to a map or a list. Only
 * persisted variables are then written through variableMonitor, and the locale-related environment
 * names get separate handling.
 */
package com.calreren.sdk.actiondata

import com.calreren.sdk.box.params.JGONodeAttributeValueType
import com.calreren.sdk.monitor.JGOVariable2
import com.calreren.sdk.monitor.JGOVariableSource
import com.calreren.sdk.monitor.JGOVariableValueType
import com.calreren.sdk.util.ValueCoercion

class JGOADSetVariable(val params: ActionParams) : ActionHandler {
    /**
     * The providers are created once at construction; perform, the scope getter and toString read
     * from them each time they run.
     */
    val scopeParam = params.createValueProvider(0)
    val nameParam = params.createValueProvider(1)
    val valueParam = params.createValueProvider(2)

    companion object {
        // Persisted environment variables with these names are refused in perform and only logged.
        val localeVariableNames = setOf(
            "language_code",
            "country_code"
        )
    }

    enum class JsVariableScope {
        SCENE,
        ENV;

        companion object
    }

    override suspend fun perform(sdk: SdkServices) {
        with(sdk) {
            val varName = nameParam.getString()
            if (!varName.isNullOrEmpty()) {
                val variable: JGOVariable2<*>
                val type: JGOVariableValueType<*>

                // The scene is looked up first, so a scene variable with this name wins whatever
                // scope was requested.
                val sceneVariable = params.box.params.scene.findVariable(varName)
                if (sceneVariable != null) {
                    variable = sceneVariable.monitor
                    type = sceneVariable.monitor.valueType
                } else {
                    when (scope) {
                        JsVariableScope.SCENE -> {
                            val scene = params.box.params.scene
                            logger.error("JGOADSetVariable", null) { "Scene $scene doesn't contain variable named '$varName'" }
                            // A scene scoped variable only works when it is defined as a scene variable.
                            return
                        }
                        JsVariableScope.ENV -> {
                            // Fetches or creates the environment variable; a newly created one is
                            // string-typed, and type is taken from the variable itself in either
                            // case.
                            variable = variableRepository.getOrCreateVariable(
                                varName,
                                JGOVariableValueType.StringType,
                                null,
                                true
                            )
                            type = variable.valueType
                        }
                    }
                }

                val rawValue = valueParam.getValue(JGONodeAttributeValueType.AnyType)
                // Object-typed variables take the raw value as a map, else as a list; a null
                // raw value stays null.
                val value = when (type) {
                    JGOVariableValueType.ObjectType -> rawValue?.let { ValueCoercion.asMap(it) ?: ValueCoercion.asList(it) }
                    else -> rawValue
                }

                // Non-persisted variables are only logged and never written.
                if (variable.persisted) {
                    if (variable.source == JGOVariableSource.ENV) {
                        if (localeVariableNames.contains(varName)) {
                            logger.info("JGOADSetVariable", null) { "Variable cannot be controlled by content: $variable" }
                            return
                        }

                        // A persisted environment variable named locale never goes through the
                        // monitor; a non-null value is handed as text to localeSettings, and a
                        // null value is dropped.
                        if (variable.name == "locale") {
                            if (value != null) {
                                // Changing the locale via the `locale` variable only works if
                                // the tag is part of the "preferred" list.
                                localeSettings.trySet(value.toString())
                            }
                            return
                        }
                    }
                    // Scene variables and the remaining persisted environment variables reach here
                    // with their own type and the possibly coerced value.
                    variableMonitor.setValue(variable, type, value)
                } else {
                    logger.info("JGOADSetVariable", null) { "Variable cannot be controlled by content: $variable" }
                }
            } else {
                logger.error("JGOADSetVariable", null) { "Variable name is required" }
            }
        }
    }

    /**
     * Recomputed on every read: "env" or "environment" in any letter case gives ENV, so "Env" maps
     * to ENV; anything else, such as "scene", null or empty, gives SCENE.
     */
    val scope: JsVariableScope
        get() {
            val scopeName = scopeParam.getString()
            return when {
                "env".equals(scopeName, ignoreCase = true) -> {
                    JsVariableScope.ENV
                }
                "environment".equals(scopeName, ignoreCase = true) -> {
                    JsVariableScope.ENV
                }
                else -> {
                    JsVariableScope.SCENE
                }
            }
        }

    /**
     * Reads the name and value providers again and recomputes the scope each time the handler is
     * printed.
     */
    override fun toString(): String =
        "SET_VARIABLE>mVarName=${nameParam.getString()}," +
                "mValue=${valueParam.getString()}," +
                "mScope=${scope}"
}
