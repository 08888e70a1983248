/*
 * Runs until cancelled, sending each changed pixel offset of the scroll state to
 * ScrollSecondaryCollector, which reports it as horizontal scroll in dp.
 */
package com.calreren.sdk.ui.compose

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.unit.Density

suspend fun CollectScrollSecondary(
    state: ScrollState,
    scope: BaseViewState<*>,
    density: Density
) {
    snapshotFlow(ScrollOffsetProvider(state))
        .collect(ScrollSecondaryCollector(scope, density))
}
