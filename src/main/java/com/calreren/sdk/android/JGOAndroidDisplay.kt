/*
 * Adapts scene rendering to the Android display. The companion sets status-bar and navigation-bar
 * appearance according to the API level and converts dp to pixels. Each instance reports a
 * viewport density, preferring an explicitly set scene density over the application's display
 * density.
 */
package com.calreren.sdk.android

import android.app.Application
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.util.TypedValue
import android.view.View
import com.calreren.sdk.android.ui.JGOMainActivity
import com.calreren.sdk.ui.FloatValue
import com.calreren.sdk.ui.SystemBarTheme
import com.calreren.sdk.util.HexColor
import androidx.compose.ui.graphics.toArgb
import com.calreren.sdk.ui.compose.toColor
import kotlin.math.roundToInt

class JGOAndroidDisplay(appContext: Application) {
    /**
     * Null until assigned, and while it is null the viewport falls back to the device display
     * density; the setter only stores the value.
     */
    var scenePixelDensity: Float? = null
        set(value) {
            field = value
        }

    companion object {
        fun applySystemBarThemes(
            activity: JGOMainActivity,
            statusBarTheme: SystemBarTheme,
            navigationBarTheme: SystemBarTheme) {
            // 'light' clears the light-bar flag (light icons),
            // while 'dark' sets it (dark icons)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                activity.window.decorView.systemUiVisibility = when (statusBarTheme) {
                    SystemBarTheme.LIGHT -> {
                        // Masking with the inverted flag clears only the light-status-bar bit and
                        // keeps every other visibility flag as it was.
                        activity.window.decorView.systemUiVisibility and
                                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
                    }
                    SystemBarTheme.DARK -> {
                        activity.window.decorView.systemUiVisibility or
                                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    }
                }
            } else {
                // Without light-bar flags, a half-transparent scrim stands in for the dark theme
                activity.window.statusBarColor = when (statusBarTheme) {
                    SystemBarTheme.LIGHT -> {
                        Color.TRANSPARENT
                    }
                    SystemBarTheme.DARK -> {
                        // Black at half alpha, converted through the Compose colour into the ARGB
                        // int that the window expects.
                        HexColor.BLACK.withAlpha(0.5).toColor().toArgb()
                    }
                }
            }

            // The navigation-bar gate (O_MR1) is a later API level than the status-bar gate (M). A
            // device between the two therefore gets the status-bar flag but the colour fallback
            // for the navigation bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                activity.window.decorView.systemUiVisibility = when (navigationBarTheme) {
                    SystemBarTheme.LIGHT -> {
                        activity.window.decorView.systemUiVisibility and
                                View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
                    }
                    SystemBarTheme.DARK -> {
                        activity.window.decorView.systemUiVisibility or
                                View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                    }
                }
            } else {
                // Below O_MR1 the navigation-bar colour is set directly, the same way as the
                // status-bar fallback: transparent for LIGHT and half-transparent black for DARK.
                activity.window.navigationBarColor = when (navigationBarTheme) {
                    SystemBarTheme.LIGHT -> {
                        Color.TRANSPARENT
                    }
                    SystemBarTheme.DARK -> {
                        HexColor.BLACK.withAlpha(0.5).toColor().toArgb()
                    }
                }
            }
        }

        /**
         * Scales by the display density and rounds to the nearest pixel; for example, 10 dp at
         * density 2.625 gives 26.25, which rounds to 26.
         */
        fun toPixels(dp: Int, context: Context): Int {
            return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), context.resources.displayMetrics
            ).roundToInt()
        }
    }

    /**
     * Recomputed on every read, so a change to scenePixelDensity, or resetting it to null, takes
     * effect at once; with no override and a display density of 3.0 this yields FloatValue(3.0).
     */
    val viewport: FloatValue get() = FloatValue(
        this.scenePixelDensity ?: application.resources.displayMetrics.density
    )

    val application = appContext
}
