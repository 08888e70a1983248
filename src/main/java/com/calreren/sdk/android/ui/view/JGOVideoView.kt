/*
 * Wraps an ExoPlayer player view that builds its own SimpleExoPlayer, reports playing state,
 * errors and whole-second playback position through optional callbacks, and starts or pauses
 * playback by itself. Three inputs drive playback: the caller-set autoplay and playbackTriggered
 * properties, the host lifecycle's start and stop events, and the view's aggregated visibility.
 * All of them feed resumePlaybackIfNeeded, which acts only while the host is started and the view
 * is visible. The shared pausedAutomatically flag remembers a pause caused by going off-screen or
 * stopping, so the next resume restarts playback. A self-reposting one-second task polls the
 * position for onSeek, and detaching from the window stops that task, removes the lifecycle
 * observer and releases the player.
 */
package com.calreren.sdk.android.ui.view

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.calreren.sdk.R
import com.calreren.sdk.box.JGOImageGravity

/**
 * A thin wrapper around the Google ExoPlayer StyledPlayerView, but it sends additional events
 * and supports automatically starting/stopping the player based on our autoplay / playback hints
 */
class JGOVideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : StyledPlayerView(context, attrs, defStyle) {
    companion object {
        const val NONE = 0
    }

    var onIsPlayingChanged: ((isPlaying: Boolean) -> Unit)? = null
    var onError: ((error: PlaybackException) -> Unit)? = null
    var onSeek: ((seconds: Int) -> Unit)? = null

    /**
     * Last whole-second position passed to onSeek; it starts at 0, so a player still at position 0
     * reports nothing until it moves.
     */
    private var lastSeekTime = 0

    /**
     * Every assignment runs the resume check; setting true starts playback only while hasPlayed is
     * still false.
     */
    var autoplay = false
        set(value) {
            field = value
            resumePlaybackIfNeeded()
        }

    /**
     * Clearing the trigger pauses only playback the caller started: nothing is paused when
     * autoplay is on or when the pause was already automatic.
     */
    var playbackTriggered: Boolean = false
        set(value) {
            field = value
            if (value) {
                resumePlaybackIfNeeded()
            }
            else if (player.playWhenReady && !autoplay && !pausedAutomatically) {
                player.playWhenReady = false;
            }
        }

    /**
     * Tracks whether the video has played - if it hasn't, then automatically start playback as
     * soon as autoplay = true
     */
    private var hasPlayed = false

    /**
     * Whether the video was playing when it scrolled off-screen - if it was playing
     * then start playing again later once it scrolls back on screen
     */
    private var pausedAutomatically = false

    /**
     * The media path the player was last prepared with
     */
    private var source: String? = null

    fun setSource(source: String) {
        removeCallbacks(seekTask)
        this.source = source
        val dataSourceFactory = DefaultDataSourceFactory(
            context,
            Util.getUserAgent(context, context.applicationInfo.name)
        )

        val mediaSource = ProgressiveMediaSource.Factory(dataSourceFactory)
            .createMediaSource(MediaItem.fromUri(Uri.parse(source)))

        player.setMediaSource(mediaSource)
        player.prepare()
        trackSeekTime()
    }

    /**
     * Narrows the type; init installs a SimpleExoPlayer, so the cast matches the player this view
     * builds.
     */
    override fun getPlayer(): SimpleExoPlayer {
        return super.getPlayer() as SimpleExoPlayer
    }

    /**
     * Fires onSeek only when the second changes, e.g. 2400 ms and 2900 ms both give 2, so only the
     * first of those calls reports.
     */
    private fun setLastSeekTime(seconds: Int) {
        if (seconds != lastSeekTime) {
            lastSeekTime = seconds
            onSeek?.invoke(seconds)
        }
    }
    private val seekTask = Runnable {
        trackSeekTime()
    }

    /**
     * Initialized before the init block by declaration order, which the init block relies on to
     * register the observer.
     */
    private val lifecycle = findLifecycleOwner().lifecycle
    private val lifecycleObserver = object: LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        fun onStart() {
            isStarted = true
            resumePlaybackIfNeeded()
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        fun onStop() {
            isStarted = false

            // pause playback
            if (player.playWhenReady) {
                // Marking the pause as automatic lets the next ON_START resume it.
                pausedAutomatically = true
                player.playWhenReady = false
            }
        }
    }

    private var isStarted = false
    var isVisible = false

    init {
        val newPlayer = SimpleExoPlayer.Builder(context).build();
        setPlayer(newPlayer)

        newPlayer.addListener(object: Player.Listener {
            override fun onIsPlayingChanged(isPlaying: Boolean) {
                if(isPlaying) {
                    hasPlayed = true
                }
            }

            override fun onPlayerError(error: PlaybackException) {
                // Clearing the trigger through its setter can also pause playback before onError
                // runs.
                playbackTriggered = false
                onError?.invoke(error)
            }

            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                val playing = when(playbackState) {
                    // While buffering or ready, a player paused automatically still counts as
                    // playing, e.g. scrolled off-screen with playWhenReady false reports true to
                    // onIsPlayingChanged.
                    Player.STATE_BUFFERING, Player.STATE_READY -> playWhenReady || pausedAutomatically
                    else -> false
                }

                // video finished playing, reset the trigger so it will play again if desired
                if(playbackState == Player.STATE_ENDED && playbackTriggered) {
                    playbackTriggered = false
                }

                onIsPlayingChanged?.invoke(playing)
            }
        })

        lifecycle.addObserver(lifecycleObserver)
        isStarted = lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
        isVisible = false // we'll get an event from Android if that's not the case

        setShowNextButton(false);
        setShowPreviousButton(false);
        setShowFastForwardButton(false);
        setShowRewindButton(false);
        setShowBuffering(SHOW_BUFFERING_WHEN_PLAYING);
        controllerShowTimeoutMs = 2000
        setBackgroundColor(Color.BLACK)
        // requireViewById throws if the inflated layout has no view with this id.
        requireViewById<View>(R.id.exo_settings).visibility = View.GONE
        trackSeekTime()
    }

    /**
     * Converts milliseconds to whole seconds and reschedules itself through seekTask every second;
     * callers that may already have a pending task remove it first so two chains never run at
     * once.
     */
    fun trackSeekTime() {
        setLastSeekTime((player.currentPosition/1000).toInt());
        postDelayed(seekTask, 1000)
    }

    private fun resumePlaybackIfNeeded() {
        if (isStarted && isVisible) {
            if (pausedAutomatically || (autoplay && !hasPlayed) || playbackTriggered) {
                player.playWhenReady = true
            }
            // Reset even when nothing resumed, so an automatic pause is resumed at most once after
            // the view becomes both started and visible.
            pausedAutomatically = false
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        removeCallbacks(seekTask)
        trackSeekTime()
    }

    /**
     * Stops polling and lifecycle tracking before the player is released at the end.
     */
    override fun onDetachedFromWindow() {
        removeCallbacks(seekTask)
        lifecycle.removeObserver(lifecycleObserver)
        super.onDetachedFromWindow()
        player.release()
    }

    /**
     * Going off-screen while the player wants to play pauses it and flags the pause as automatic,
     * so becoming visible again resumes it.
     */
    override fun onVisibilityAggregated(isVisible: Boolean) {
        super.onVisibilityAggregated(isVisible)
        this.isVisible = isVisible
        if (isVisible) {
            resumePlaybackIfNeeded()
        }
        else if (player.playWhenReady) {
            pausedAutomatically = true
            player.playWhenReady = false
        }
    }

    fun setGravity(gravity: JGOImageGravity) {
        // NATURAL shares CONTAIN's mapping; each case sets both the view's resize mode and the
        // player's video scaling mode.
        val ( viewGravity, videoGravity ) = when(gravity) {
            JGOImageGravity.NATURAL, // fall through
            JGOImageGravity.CONTAIN -> AspectRatioFrameLayout.RESIZE_MODE_FIT to C.VIDEO_SCALING_MODE_SCALE_TO_FIT
            JGOImageGravity.COVER -> AspectRatioFrameLayout.RESIZE_MODE_ZOOM to C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING
            JGOImageGravity.STRETCH -> AspectRatioFrameLayout.RESIZE_MODE_FILL to C.VIDEO_SCALING_MODE_SCALE_TO_FIT
        }

        setResizeMode(viewGravity)
        player.videoScalingMode = videoGravity
    }

    /**
     * The listener goes to the video surface view instead of this view; the !! throws if there is
     * no surface view.
     */
    override fun setOnClickListener(listener: OnClickListener?) = run {
        getVideoSurfaceView()!!.setOnClickListener(listener)
    }
}
