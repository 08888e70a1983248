/*
 * Loads remote images through one Coil ImageLoader that keeps its disk cache in an image_cache
 * folder under the app cache directory. loadBitmap suspends on a direct execute call and returns a
 * software bitmap sized and scaled as the caller asks. preload enqueues a request and turns Coil's
 * target callbacks into a cancellable coroutine that resolves to the image's intrinsic size, and
 * cancelling that coroutine disposes the queued request.
 */
package com.calreren.sdk.network

import android.app.Application
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import coil.ImageLoader
import coil.decode.GifDecoder
import coil.decode.ImageDecoderDecoder
import coil.decode.SvgDecoder
import coil.disk.DiskCache
import coil.request.CachePolicy
import coil.request.ImageRequest
import coil.size.Size
import coil.target.Target
import com.calreren.sdk.box.ImageSize
import com.calreren.sdk.ui.JGOImageCaptureScale
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class JGOCoilImageBackend(private val application: Application) {

    val imageLoader: ImageLoader
    val diskCache = DiskCache.Builder()
        .directory(application.cacheDir.resolve("image_cache"))
        .build()

    init {
        imageLoader = ImageLoader.Builder(application)
            .diskCache(diskCache)
            .components {
                // From API 28 the platform ImageDecoder handles animated images, and older
                // releases fall back to Coil's GIF decoder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    add(ImageDecoderDecoder.Factory())
                } else {
                    add(GifDecoder.Factory())
                }
                add(SvgDecoder.Factory())
            }.build()
    }

    suspend fun loadBitmap(url: String, size: ImageSize?, captureScale: JGOImageCaptureScale): Bitmap? {
        // Hardware bitmaps are turned off so the returned pixels can be read or drawn on a
        // software canvas.
        val request = ImageRequest.Builder(application)
            .data(url)
            .allowHardware(false)
            .also { builder ->
                if (size != null) {
                    // toInt drops any fraction of the requested size; with no size, Coil's default
                    // sizing applies.
                    builder.size(Size(size.width.toInt(), size.height.toInt()))
                }
                builder.scale(when (captureScale) {
                    JGOImageCaptureScale.COVER -> coil.size.Scale.FILL
                    JGOImageCaptureScale.CONTAIN -> coil.size.Scale.FIT
                })
            }
            .build()
        val imageResult = imageLoader.execute(request)
        // Any result that is not a BitmapDrawable, such as an animated drawable or no drawable at
        // all, yields null.
        return (imageResult.drawable as? BitmapDrawable)?.bitmap
    }

    suspend fun preload(
        url: String,
        cache: Boolean,
    ) = suspendCancellableCoroutine<ImageSize> { continuation ->
        val request = ImageRequest.Builder(application)
            .data(url)
            .memoryCachePolicy(
                if (cache) {
                    CachePolicy.ENABLED
                } else {
                    // READ_ONLY still serves a memory-cache hit but does not store the newly
                    // loaded image in memory.
                    CachePolicy.READ_ONLY
                }
            )
            .target(PreloadTarget(continuation, continuation))
            .build()
        val disposable = imageLoader.enqueue(request)
        continuation.invokeOnCancellation {
            disposable.dispose()
        }
    }

    /**
     * preload passes the same continuation for both fields, so whichever callback fires resumes
     * the preload coroutine.
     */
    private class PreloadTarget(
        private val onSuccessCont: Continuation<ImageSize>,
        private val onErrorCont: Continuation<ImageSize>,
    ) : Target {
        override fun onStart(placeholder: Drawable?) {}

        override fun onError(error: Drawable?) {
            onSuccessCont.resumeWithException(RuntimeException("ImageRequest.Target.onError()"))
        }

        override fun onSuccess(result: Drawable) {
            // Drawables without an intrinsic size report -1, and that value is passed into
            // ImageSize as it is.
            val size = ImageSize(result.intrinsicWidth, result.intrinsicHeight)
            onErrorCont.resume(size)
        }
    }
}
