/*
 * Passes a variable downstream only if it is the monitor of some variable in the scene of the
 * node's include box.
 */
package com.calreren.sdk.inspector

import com.calreren.sdk.box.JGOIncludeBox
import com.calreren.sdk.monitor.JGOVariable2

import kotlinx.coroutines.flow.FlowCollector

class BoxNodeVariableFilterCollector(
    private val downstream: FlowCollector<JGOVariable2<*>>,
    private val node: JGOLocalAppInspector.BoxNode,
) : FlowCollector<JGOVariable2<*>> {
    override suspend fun emit(value: JGOVariable2<*>) {
        // A null scene or variables map drops the value.
        if ((node.box as JGOIncludeBox).scene?.variables?.any { it.value.monitor == value } == true)
            downstream.emit(value)
    }
}
