package com.calreren.sdk.infra

import android.content.Context
import android.media.MediaPlayer

actual class MediaPlayerHolder actual constructor(private val appContext: Context) {
    actual var mediaPlayer: MediaPlayer? = null
}
