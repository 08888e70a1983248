/*
 * Describes a splash scene with its system bar themes and a progress bar color.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.util.HexColor

data class JGOSplash(
    override val statusBarTheme: SystemBarTheme,
    override val navigationBarTheme: SystemBarTheme,
    val progressBarColor: HexColor,
) : BaseSceneViewModel()
