/*
 * Shows a list-picker dialog built from the action's parameters and writes the chosen entry's
 * value to an attribute of a target box, and can also write the chosen label to a second box.
 * PickerConfig reads eight positional parameters on each perform call: the entries, the box and
 * attribute that hold the current value, the target box and attribute, an optional label box and
 * attribute, and a dialog title. perform evaluates the current value to preselect a row and awaits
 * the dialog on the foreground dispatcher. It then queues SET_LAYER_PROPERTY actions and returns
 * the chosen value, or null when nothing is picked.
 */
package com.calreren.sdk.actiondata

import com.calreren.sdk.box.JGOBox
import com.calreren.sdk.box.params.JGONodeAttributeKey
import com.calreren.sdk.box.params.JGONodeAttributeValueType
import com.calreren.sdk.parsers.JGOExpressionContext
import com.calreren.sdk.ui.JGODialog
import com.calreren.sdk.util.ValueCoercion
import kotlinx.coroutines.withContext

class JGOADListPicker(val params: ActionParams) : ActionHandler {

    override suspend fun perform(sdk: SdkServices): String? {
        val c = PickerConfig()
        // With no usable entries, no dialog is shown and nothing is written.
        if (c.data.items.isEmpty()) return null
        // The current value is matched against the labels, not the values. For example, with the
        // entry ["Red","r"], a current value of "Red" preselects row 0, while "r" leaves no row
        // preselected.
        val initialIdx = ValueCoercion.toJsonString(
            c.valueBox.evaluateAttribute(
                JGONodeAttributeKey.fromString(c.valueKey),
                JGOExpressionContext.EMPTY
            )
        )?.let { v ->
            c.data.items.indexOf(v).takeIf { it >= 0 }
        }

        return withContext(sdk.executor.foregroundDispatcher) {
            // A null index ends the call with null before any property is written.
            val index = sdk.dialogs.await(
                JGODialog.ListPicker(
                    items = c.data.items,
                    initialIndex = initialIdx,
                    title = c.dialogTitle,
                    trigger = params.box.nodeView
                )
            ) ?: return@withContext null

            // The label update needs both a label box and a label key, writes the label rather
            // than the value, and is queued before the target update.
            c.layerBox?.let { box ->
                c.layerKey?.let {
                    val adData =
                        JGOADSetLayerProperty(params.box, box, it, c.data.items[index])
                    sdk.logger.debug("JGOADListPicker", null) { "Updating label box..." }
                    sdk.actionQueue.executeTypedAction(JGOActionType.SET_LAYER_PROPERTY, adData)
                }
            }

            // items and values are always appended in pairs, so the index from the dialog is valid
            // for both lists.
            val value = c.data.values[index]
            val adData =
                JGOADSetLayerProperty(params.box, c.targetBox, c.targetKey, value)
            sdk.logger.debug("JGOADListPicker", null) { "Updating target box..." }
            sdk.actionQueue.executeTypedAction(JGOActionType.SET_LAYER_PROPERTY, adData)

            return@withContext value
        }
    }

    /**
     * Parallel lists in which position i holds the label shown in the dialog and the value stored
     * when that row is picked.
     */
    class PickerData(val items: List<String>, val values: List<String>)

    /**
     * An inner class, so it can read params; a fresh instance is built on every perform call.
     */
    private inner class PickerConfig {
        internal val data: PickerData
        internal val valueBox: JGOBox
        internal val valueKey: String
        internal val targetBox: JGOBox
        internal val targetKey: String
        internal val layerBox: JGOBox?
        internal val layerKey: String?
        internal val dialogTitle: String?

        init {
            val dado = params.createValueProvider(0)
                .getValue(JGONodeAttributeValueType.ListType)
            val items = mutableListOf<String>()
            val values = mutableListOf<String>()
            // An entry is either a plain string, a [label] list or a [label, value] list
            dado?.forEach { obj ->
                if (obj != null) {
                    val list = ValueCoercion.asList(obj)
                    if (list != null) {
                        // An empty list adds a row with an empty label and an empty value. Lists
                        // of three or more elements add nothing.
                        when (list.size) {
                            0 -> {
                                items.add("")
                                values.add("")
                            }
                            1 -> {
                                // A null element becomes an empty string, so the row is still
                                // added.
                                val v = ValueCoercion.toJsonString(list[0]) ?: ""
                                items.add(v)
                                values.add(v)
                            }
                            2 -> {
                                val name = ValueCoercion.toJsonString(list[0]) ?: ""
                                val value = ValueCoercion.toJsonString(list[1]) ?: ""
                                items.add(name)
                                values.add(value)
                            }
                        }
                    } else {
                        // A non-null entry that ValueCoercion.asList does not return as a list is
                        // kept only if it is a String; otherwise it is dropped.
                        if (obj is String) {
                            items.add(obj)
                            values.add(obj)
                        }
                    }
                }
            }
            data = PickerData(items, values)

            // The value box and target box default to the action's own box. The value key and
            // target key fall back to "text" when they are missing or blank.
            valueBox = params.createValueProvider(1)
                .getValue(JGONodeAttributeValueType.BoxType)
                ?: params.box
            valueKey = params.createValueProvider(2).getValue(JGONodeAttributeValueType.StringType)
                ?.takeIf { it.isNotBlank() }
                ?: "text"

            targetBox = params.createValueProvider(3)
                .getValue(JGONodeAttributeValueType.BoxType)
                ?: params.box
            targetKey = params.createValueProvider(4).getValue(JGONodeAttributeValueType.StringType)
                ?.takeIf { it.isNotBlank() }
                ?: "text"

            // The label box and label key have no defaults, and the label key is not checked for
            // blanks, so an empty key still triggers the label update.
            layerBox = params.createValueProvider(5)
                .getValue(JGONodeAttributeValueType.BoxType)
            layerKey = params.createValueProvider(6).getValue(JGONodeAttributeValueType.StringType)
            dialogTitle = params.createValueProvider(7).getValue(JGONodeAttributeValueType.StringType)
        }
    }

    override fun toString() = "LIST_PICKER"

    companion object
}
