/*
 * Parses the four switch colors and applies them as a single JGOSwitchBox.Style through the view's
 * setOnToggle.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.box.JGOSwitchBox
import com.calreren.sdk.util.CommonTimes
import com.calreren.sdk.util.HexColor

object SwitchStyleBinding : (SwitchView, JGOSwitchBox) -> Unit {
    override fun invoke(
        view: SwitchView,
        linkedBox: JGOSwitchBox,
    ) {
        // A color for which parseOrNull returns null falls back by part: both thumb colors use
        // CommonTimes.third and both track colors use CommonTimes.second, so the on and off states
        // share one default.
        val onThumbColor = HexColor.parseOrNull(linkedBox.onThumbColor.value) ?: CommonTimes.third
        val offThumbColor = HexColor.parseOrNull(linkedBox.offThumbColor.value) ?: CommonTimes.third
        val onTrackColor = HexColor.parseOrNull(linkedBox.onTrackColor.value) ?: CommonTimes.second
        val offTrackColor = HexColor.parseOrNull(linkedBox.offTrackColor.value) ?: CommonTimes.second

        view.setOnToggle(
            JGOSwitchBox.Style(
                onThumbColor = onThumbColor,
                offThumbColor = offThumbColor,
                onTrackColor = onTrackColor,
                offTrackColor = offTrackColor,
            ),
        )
    }
}
