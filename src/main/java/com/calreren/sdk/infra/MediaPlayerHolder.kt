package com.calreren.sdk.infra

import android.content.Context
import android.media.MediaPlayer

class MediaPlayerHolder(private val appContext: Context) {
    var mediaPlayer: MediaPlayer? = null
}
