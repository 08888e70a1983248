package com.calreren.sdk.android.ui.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.width
import androidx.compose.material.DrawerState
import androidx.compose.material.ModalDrawer
import androidx.compose.runtime.Composable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.calreren.sdk.infra.JGOLogger

val LocalJGOLogger = staticCompositionLocalOf<JGOLogger> { error("No JGOLogger provided") }

/**
 * A modal drawer whose sheet is as wide as the tray scene (drawerWidth in dp, NaN for none) and
 * draws nothing of its own behind the tray.
 */
@Composable
fun ModalDrawerWrapContent(
    drawerContent: @Composable () -> Unit,
    drawerState: DrawerState,
    gesturesEnabled: Boolean,
    drawerWidth: Float,
    content: @Composable () -> Unit,
) {
    ModalDrawer(
        drawerContent = {
            Box(if (drawerWidth.isNaN()) Modifier else Modifier.width(drawerWidth.dp)) { drawerContent() }
        },
        drawerState = drawerState,
        gesturesEnabled = gesturesEnabled,
        drawerBackgroundColor = Color.Transparent,
        drawerElevation = 0.dp,
        content = content,
    )
}
