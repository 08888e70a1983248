/*
 * Holds the startup response as decoded with kotlinx.serialization: a success flag plus an
 * optional Data payload with start and home scene and content ids, bar themes, a return timeout,
 * variables, asset lists, globals, locales and per-scene timestamps. Every property has a default,
 * so keys missing from the input take that default.
 */
package com.calreren.sdk.network.models

import com.calreren.sdk.box.JGOContentId
import com.calreren.sdk.box.JGOSceneId
import com.calreren.sdk.ui.SystemBarTheme
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A response without a success key decodes with success set to false, and one without data gets
 * null.
 */
@Serializable
data class JGOStartupModel(
    val success: Boolean = false,
    val data: Data? = null,
) {
    /**
     * Only appId reads a snake_case key, "app_id"; the other keys match the Kotlin names. The
     * variables and asset fields default to empty wrappers rather than null.
     */
    @Serializable
    data class Data(
        @SerialName("app_id")
        val appId: String? = null,
        val startSceneId: JGOSceneId? = null,
        val startContentId: JGOContentId? = null,
        val homeSceneId: JGOSceneId? = null,
        val homeContentId: JGOContentId? = null,
        @Serializable(with = SystemBarThemeSerializer::class)
        val statusBarTheme: SystemBarTheme? = null,
        @Serializable(with = SystemBarThemeSerializer::class)
        val navigationBarTheme: SystemBarTheme? = null,
        val returnTimeout: Int? = null,
        @Serializable(with = StartupVariablesSerializer::class)
        val variables: ReadOnlyPairList = ReadOnlyPairList(emptyList()),
        @Serializable(with = AssetListSerializer::class)
        val audios: AssetList = AssetList(emptyList()),
        @Serializable(with = AssetListSerializer::class)
        val videos: AssetList = AssetList(emptyList()),
        @Serializable(with = AssetListSerializer::class)
        val fonts: AssetList = AssetList(emptyList()),
        @Serializable(with = GlobalsSerializer::class)
        val globals: JGOGlobals? = null,
        val locales: List<String>? = null,
        val sceneTimestamps: Map<JGOSceneId, Double>? = null
    )

}
