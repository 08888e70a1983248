package com.calreren.sdk.ui

/** What the root shows: a scene or the splash, each with its system bar themes. */
sealed class BaseSceneViewModel {
    abstract val statusBarTheme: SystemBarTheme
    abstract val navigationBarTheme: SystemBarTheme
}
