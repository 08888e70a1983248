package com.calreren.sdk.network.models

import com.calreren.sdk.box.params.JGOOrientationType
import com.calreren.sdk.ui.SystemBarTheme
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * Only rootBox lacks a default, so decoding fails when root_box is absent; ttl is in seconds and
 * defaults to 24 hours, which is 86400.
 */
@Serializable
data class JGOSceneModel(
    val id: String? = null,
    val name: String? = null,
    @Serializable(with = TimestampSerializer::class)
    @SerialName("last_modified")
    val lastModified: Long = 0,
    val ttl: Int = 24.toDuration(DurationUnit.HOURS).inWholeSeconds.toInt(),
    @Serializable(with = OrientationSerializer::class)
    @SerialName("orientation")
    val orientationLock: JGOOrientationType = JGOOrientationType.PORTRAIT,
    @Serializable(with = SystemBarThemeSerializer::class)
    val statusBarTheme: SystemBarTheme? = null,
    @Serializable(with = SystemBarThemeSerializer::class)
    val navigationBarTheme: SystemBarTheme? = null,

    @SerialName("root_box")
    val rootBox: JGOAbstractBoxModel,

    @SerialName("variables")
    val variables: Map<String, JGOSceneVarModel> = emptyMap(),
)
