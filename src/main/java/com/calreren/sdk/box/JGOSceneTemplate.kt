/*
 * Turns a parsed scene model into an immutable template, copying its fields at construction and
 * adding the fetch time and property code supplied by the caller. The constructor resolves the ID
 * and converts the TTL from seconds to a Duration. Equality, hashing and the string form all cover
 * the same ten properties. The companion object checks whether a scene ID is usable.
 */
package com.calreren.sdk.box

import com.calreren.sdk.box.params.JGOOrientationType
import com.calreren.sdk.network.models.JGOAbstractBoxModel
import com.calreren.sdk.network.models.JGOSceneModel
import com.calreren.sdk.network.models.JGOSceneVarModel
import com.calreren.sdk.ui.SystemBarTheme
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import com.calreren.sdk.property.PropertyCode

/**
 * The ID parsed from spec always wins; spId is consulted only when parseOrNull returns null.
 */
public class JGOSceneTemplate(
    spec: JGOSceneModel,
    spId: JGOSceneId?,
    public val fetchTime: Long,
    public val propertyCode: PropertyCode
) {
    /**
     * @throws IllegalArgumentException If both [spec] and [spId] do not have an ID
     */
    public val id: JGOSceneId = JGOSceneId.parseOrNull(spec.id) ?: spId
        ?: throw IllegalArgumentException("Scene missing ID")
    public val name: String? = spec.name
    /**
     * spec.ttl is read as a count of seconds, so a value of 300 becomes a Duration of 5 minutes.
     */
    public val ttl: Duration = spec.ttl.toDuration(DurationUnit.SECONDS)
    public val rootBox: JGOAbstractBoxModel = spec.rootBox
    public val orientationLock: JGOOrientationType = spec.orientationLock
    public val statusBarTheme: SystemBarTheme? = spec.statusBarTheme
    public val navigationBarTheme: SystemBarTheme? = spec.navigationBarTheme
    public val variables: Map<String, JGOSceneVarModel> = spec.variables

    /**
     * fetchTime and propertyCode take part, so two templates built from the same spec but fetched
     * at different times are not equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is JGOSceneTemplate) return false
        return id == other.id &&
            name == other.name &&
            ttl == other.ttl &&
            rootBox == other.rootBox &&
            orientationLock == other.orientationLock &&
            statusBarTheme == other.statusBarTheme &&
            navigationBarTheme == other.navigationBarTheme &&
            variables == other.variables &&
            fetchTime == other.fetchTime &&
            propertyCode == other.propertyCode
    }

    /**
     * Folds the same ten fields as equals, in the same order, with a multiplier of 31; null themes
     * and name contribute 0, so equal templates hash equally.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + ttl.hashCode()
        result = 31 * result + rootBox.hashCode()
        result = 31 * result + orientationLock.hashCode()
        result = 31 * result + (statusBarTheme?.hashCode() ?: 0)
        result = 31 * result + (navigationBarTheme?.hashCode() ?: 0)
        result = 31 * result + variables.hashCode()
        result = 31 * result + fetchTime.hashCode()
        result = 31 * result + propertyCode.hashCode()
        return result
    }

    override fun toString(): String =
        "JGOSceneTemplate(id=$id, name=$name, ttl=$ttl, rootBox=$rootBox, " +
            "orientationLock=$orientationLock, statusBarTheme=$statusBarTheme, " +
            "navigationBarTheme=$navigationBarTheme, variables=$variables, " +
            "fetchTime=$fetchTime, propertyCode=$propertyCode)"

    public enum class Validity {
        VALID, TTL_EXPIRED, INVALIDATED
    }

    /**
     * The constructor does not call isValid, so a template can still hold an ID whose value is
     * "-1".
     */
    public companion object IdValidator {
        /**
         * Validate [JGOSceneTemplate.id]
         *
         * @param id the scene id; a missing id or one whose value is "-1" is not valid.
         */
        public fun isValid(id: JGOSceneId?): Boolean = id != null && id.value != "-1"
    }
}
