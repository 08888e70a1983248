/*
 * Renders a Material switch whose four thumb and track colours come from the view model's switch
 * box and whose checked and enabled flags come from the view state. Nothing is shown while the
 * state is invisible or no box is set.
 */
package com.calreren.sdk.ui.compose

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.material.Switch
import androidx.compose.material.SwitchDefaults
import androidx.compose.runtime.Composable

import com.calreren.sdk.ui.SwitchViewModel

@Composable
fun JGOSwitchLayer(viewModel: SwitchViewModel) {
    val switchState = rememberViewState(viewModel)
    if (switchState.isVisible()) {
        switchState.style.value?.let { switchBox ->
            BoxWithConstraints(modifier = switchState.commonModifier(false)) {
                val checked = switchState.switchChecked.value
                val switchColors = SwitchDefaults.colors(
                    checkedThumbColor = switchBox.onThumbColor.toColor(),
                    uncheckedThumbColor = switchBox.offThumbColor.toColor(),
                    checkedTrackColor = switchBox.onTrackColor.toColor(),
                    uncheckedTrackColor = switchBox.offTrackColor.toColor(),
                )
                // Each toggle writes the local checked state first, so the switch redraws at once,
                // and then reports the new value to the view model.
                Switch(
                    checked = checked,
                    onCheckedChange = {
                        switchState.switchChecked.value = it
                        viewModel.setSwitchChecked(it)
                    },
                    enabled = switchState.switchEnabled.value,
                    colors = switchColors
                )
            }
        }
    }
}
