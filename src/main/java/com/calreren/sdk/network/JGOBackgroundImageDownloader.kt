/*
 * Loads images in the background so that their sizes are recorded, keeping at most two loads in
 * flight. downloadImages gathers a template's image URLs in order, appends them to a pending queue
 * and starts requests. Each finished load stores width and height under its encoded URL, frees its
 * in-flight slot and pulls the next URL. The pending and in-flight lists each have their own lock,
 * and startPendingRequests is also synchronized. App lifecycle callbacks stop and resume the
 * queue, and clearing app data also empties it.
 */
package com.calreren.sdk.network

import com.calreren.sdk.assets.AssetSource
import com.calreren.sdk.box.ImageSizes
import com.calreren.sdk.box.UrlResolver
import com.calreren.sdk.infra.AppCycleAdapter
import com.calreren.sdk.infra.AppCycleObservable
import com.calreren.sdk.infra.JGOLogger
import com.calreren.sdk.ui.tasks.JGOExecutor
import com.calreren.sdk.util.ThreadProvider
import com.calreren.sdk.util.observeValue
import com.calreren.sdk.util.withLock
import com.calreren.sdk.box.JGOSceneTemplate
import java.util.ArrayList

class JGOBackgroundImageDownloader(
    logger: JGOLogger,
    appCycle: AppCycleObservable,
    private val imageLoader: AssetSource,
    private val resultStore: ImageSizes,
    private val urlResolver: UrlResolver,
    private val dependencyAnalyzer: JGOSceneDependencyAnalyzer,
    threads: ThreadProvider,
    private val executor: JGOExecutor
) : AppCycleAdapter() {
    companion object {
        /**
         * Upper bound on loads in flight at once, checked before each queued URL is taken.
         */
        private const val MAX_REQUESTS = 2
    }

    /**
     * When true, no new URLs are taken from the queue; loads already started still finish and
     * record their sizes.
     */
    var isStopped = false
    private val pendingUrls = ArrayList<String>()
    private val pendingLock = threads.newLock()
    private val inFlightUrls = ArrayList<String>()
    private val inFlightLock = threads.newLock()

    init {
        appCycle.observeValue(this)
    }

    @Synchronized
    fun startPendingRequests() {
        if (this.isStopped) {
            return
        }

        // With one load already in flight, the first pass starts one more, and the second pass
        // sees a count of 2 and stops.
        for (i in 0 until MAX_REQUESTS) {
            val inFlightCount = this.inFlightLock.withLock { this.inFlightUrls.size }
            if (inFlightCount >= MAX_REQUESTS) {
                break
            }
            if (this.isStopped) {
                return
            }

            // Takes the oldest queued URL, so loads start in queue order.
            val url = this.pendingLock.withLock {
                var url: String? = null
                if (this.pendingUrls.size > 0) {
                    url = this.pendingUrls.removeAt(0)
                }
                url
            }
            if (url == null) {
                break
            }
            sendRequestIfNeeded(url)
        }
    }

    private fun sendRequestIfNeeded(url: String) {
        // A URL whose size is already stored is skipped without a load; the nested call re-enters
        // the synchronized method on the same thread, which Java monitors allow, and moves on to
        // the next queued URL.
        if (this.resultStore.contains(url)) {
            startPendingRequests() // effectively round robin
        }
        else {
            this.inFlightLock.withLock {
                // Counted before the background task starts, so the loop in startPendingRequests
                // sees the slot as taken immediately.
                this.inFlightUrls.add(url)
            }

            // load the image through the regular loader and record its size
            val absoluteUrl = urlResolver.encodeUrl(url)
            executor.launchInBackground {
                // Any failure yields null, so no size is stored, but the slot is still freed and
                // the queue keeps moving.
                val info = try {
                    imageLoader.loadFile(absoluteUrl, false)
                }
                catch (e: Throwable) {
                    // assume that we're done
                    null
                }
                if (info != null) {
                    resultStore.set(info.width, info.height, absoluteUrl)
                }
                inFlightLock.withLock {
                    inFlightUrls.remove(url)
                }
                // Each completed load starts the next one, so the queue drains without another
                // caller.
                startPendingRequests() // effectively round robin
            }
        }
    }

    /**
     * Queues the images of a template's boxes and starts loading them.
     */
    fun downloadImages(template: JGOSceneTemplate) {
        // LinkedHashSet drops repeats within one template and keeps their order; URLs queued by
        // earlier calls are not checked here.
        val urls = LinkedHashSet<String>()
        JGOSceneDependencyAnalyzer.collectImageResources(template.rootBox, urls, urlResolver)
        pendingLock.withLock {
            pendingUrls.addAll(urls)
        }
        startPendingRequests()
    }

    override fun onClearAppData() {
        // Empties the queue as well as stopping; loads already in flight still complete.
        isStopped = true
        pendingLock.withLock {
            pendingUrls.clear()
        }
    }

    override fun onAllViewsStopped() {
        // The queue is kept, but onContentResumed does not restart it, so queued URLs wait for the
        // next downloadImages call or a finished load.
        isStopped = true
    }

    override fun onContentResumed() {
        isStopped = false
    }
}
