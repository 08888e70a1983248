/*
 * Builds string keys for variables and orders and compares them by that string alone; every
 * factory rejects a blank name with IllegalArgumentException.
 */
package com.calreren.sdk.box

import com.calreren.sdk.monitor.JGOVariableSource

data class VariableKey(val value: String) : Comparable<VariableKey> {
    companion object {
        fun ofTemplate(
            varName: String,
            templateId: JGOSceneId,
        ): VariableKey {
            require(varName.isNotBlank()) { "varName must not be blank" }
            // Template keys put the template id first, while ofSource puts the name first:
            // template T with name x gives "T.x", whereas ofSource gives "x." followed by the
            // source.
            return VariableKey("$templateId.$varName")
        }

        fun ofEnv(varName: String) = ofSource(varName, JGOVariableSource.ENV)
        /**
         * With a content id the name becomes "id/name" before the source is added; without one the
         * bare name is used.
         */
        fun ofContent(
            varName: String,
            contentId: JGOContentId?,
        ) = ofSource(
            (contentId?.let { joinContentPath(varName, it) } ?: varName),
            JGOVariableSource.CONTENT,
        )

        fun joinContentPath(
            name: String,
            contentId: JGOContentId,
        ) = "${contentId}/$name"

        fun ofSource(
            varName: String,
            source: JGOVariableSource,
        ): VariableKey {
            require(varName.isNotBlank()) { "varName must not be blank" }
            return VariableKey("$varName.$source")
        }
    }

    override fun compareTo(other: VariableKey): Int = this.value.compareTo(other.value)
    override fun toString(): String = value
}
