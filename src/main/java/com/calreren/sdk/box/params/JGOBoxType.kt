/*
 * Maps the type strings used in JSON to box kinds and marks the kinds that are not drawn, such as
 * timers and swipes, with isVisual false. fromJsonValue looks strings up in a table built from
 * every constant's JSON value.
 */
package com.calreren.sdk.box.params

import com.calreren.sdk.network.models.JGOBoxTypeSerializer
import com.calreren.sdk.util.SortedLookup
import kotlinx.serialization.Serializable

@Serializable(with = JGOBoxTypeSerializer::class)
public enum class JGOBoxType(
    public val jsonValue: String,
    public val isVisual: Boolean = true
) {
    BOX("box"),
    NON_SCROLLING_BOX("nonscrollingbox"),
    INCLUDE("include"),
    ANNULUS("annulus"),
    GRADIENT("gradient"),
    RADIAL_GRADIENT("radial_gradient"),

    HIDDENFIELD("hiddenfield", isVisual = false),
    IMAGE("image"),
    VIDEO("video"),
    PULL("pull", isVisual = false),
    REPLICATOR("replicator"),
    NON_SCROLLING_REPLICATOR("nonscrollingreplicator"),
    SHAKE("shake", isVisual = false),
    SUBMITBUTTON("submitbutton"),
    SWIPE("swipe", isVisual = false),
    TEXT("text"),
    TEXTFIELD("textfield"),
    TEXTAREA("textarea"),
    TIMER("timer", isVisual = false),
    WEBVIEW("webview"),
    PDF("pdf"),
    HW_BTN("hardwarebutton", isVisual = false),
    FLEX("flex"),
    NON_SCROLLING_FLEX("nonscrollingflex"),
    /**
     * The wire string is "carousel", not the constant's name.
     */
    PAGER("carousel"),
    BARCODE("barcode"),
    SLIDER("slider"),
    SWITCH("switch"),
    LOADING("loading"),
    SIGNATURE("signature");

    public companion object {
        /**
         * A null string, an empty string or one with no match all give BOX; for example "carousel"
         * gives PAGER.
         */
        public fun fromJsonValue(value: String?): JGOBoxType =
            value?.takeIf { it.isNotEmpty() }?.let { btMappings.entries[it] } ?: BOX

        /**
         * Built once when the companion is initialized, before fromJsonValue can run.
         */
        private val btMappings = SortedLookup<JGOBoxType>(ArrayList(values().map { it.jsonValue to it }))
    }
}
