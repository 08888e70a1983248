/*
 * Holds a context and a mutable slot for a MediaPlayer that starts out null.
 */
package com.calreren.sdk.infra

import android.content.Context
import android.media.MediaPlayer

class MediaPlayerHolder(val context: Context) {
    var mediaPlayer: MediaPlayer? = null
}
