/*
 * Finds scene templates that a scene depends on but the local repository lacks, then downloads
 * them one at a time in the background, along with their background images. addSceneDependencies
 * cancels the running job and starts a new one. That job walks the scene under the queue lock to
 * fill missingIds, then drains the set through fetchNextScene. The walk, the download loop and the
 * app-cycle callbacks all share missingIds and visitedIds through the queue's lock. Clearing app
 * data also empties both sets.
 */
package com.calreren.sdk.network

import com.calreren.sdk.box.JGOIncludeBox
import com.calreren.sdk.box.JGOScene
import com.calreren.sdk.box.JGOSceneId
import com.calreren.sdk.infra.AppCycleAdapter
import com.calreren.sdk.infra.AppCycleObservable
import com.calreren.sdk.infra.JGOLogger
import com.calreren.sdk.persistent.JGOSceneRepository
import com.calreren.sdk.preview.JGOPreviewInteractor
import com.calreren.sdk.ui.tasks.JGOExecutor
import com.calreren.sdk.util.Lockable
import com.calreren.sdk.util.ThreadProvider
import com.calreren.sdk.util.observeValue
import com.calreren.sdk.util.withLock
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job

/**
 * This class is responsible for downloading a deep template graph for a scene.
 */
class JGOScenePrefetchQueue(
    logger: JGOLogger,
    appCycle: AppCycleObservable,
    private val repository: JGOSceneRepository,
    private val sceneDownloader: JGOSceneDownloader,
    private val backgroundImageDownloader: JGOBackgroundImageDownloader,
    private val dependencyAnalyzer: JGOSceneDependencyAnalyzer,
    private val executor: JGOExecutor,
    private val threads: ThreadProvider,
    private val previewState: JGOPreviewInteractor,
) {
    /**
     * Holds the template ids still to download and the ids already looked at during the current
     * walk; both sets are guarded by lock.
     */
    private inner class Queue {
        val lock: Lockable = threads.newLock()
        val missingIds = HashSet<JGOSceneId>()
        val visitedIds = HashSet<JGOSceneId>()

        /**
         * visitedIds is reset for each new walk, but missingIds is kept, so ids still pending from
         * an earlier walk stay queued.
         */
        suspend fun addScenes(scene: JGOScene) {
            lock.withLock {
                // we only need to track visited ids during construction, all missing ids
                // are "visited", as there is nothing to fetch beyond the missing id
                visitedIds.clear()
                addDependenciesFromScene(scene, 0)
            }
        }

        suspend fun addDependenciesFromScene(scene: JGOScene, depth: Int) {
            // Depths 0 to MAX_SPY_DEPTH are walked: with the value 3, a root scene's
            // great-grandchildren at depth 3 are still read, but their children at depth 4 are
            // not.
            if (depth > MAX_SPY_DEPTH) {
                return
            }

            val templateId = scene.templateId
            if (!sceneQueue.visitedIds.contains(templateId)) {
                addDependenciesFromTemplateId(templateId, 0)
            }
            (scene.rootBox as? JGOIncludeBox)?.scene?.templateId?.let { includedId ->
                addDependenciesFromTemplateId(includedId, 0)
            }

            scene.childScenes.forEach {
                addDependenciesFromScene(it, depth + 1)
            }
        }

        suspend fun addDependenciesFromTemplateId(id: JGOSceneId?, depth: Int) {
            if (depth > MAX_SPY_DEPTH) {
                return
            }

            // Marking the id before the lookup keeps cyclic template references from recursing
            // forever.
            if (id != null && !visitedIds.contains(id)) {
                visitedIds.add(id)
                val scene = repository.retrieveActiveSceneTemplate(id)
                if (scene != null) {
                    // Only the second part of the analyzer's pair is followed, as further template
                    // ids to check.
                    dependencyAnalyzer.collectDependencies(scene).second.forEach {
                        addDependenciesFromTemplateId(it, depth + 1)
                    }
                } else {
                    // A template absent from the repository is queued for download; nothing beyond
                    // it can be walked until it is fetched.
                    missingIds.add(id)
                }
            }
        }
    }

    private val sceneQueue = Queue()
    private var job = Job()

    init {
        appCycle.observeValue(object : AppCycleAdapter() {
            override fun onAllViewsStopped() {
                job.cancel(CancellationException("JGOSceneDownloadQueue.stopFetchingScenes() was called"))
            }

            override fun onClearAppData() {
                job.cancel(CancellationException("JGOSceneDownloadQueue.stopFetchingScenes() was called"))
                // Clearing under the lock keeps this from interleaving with a walk or download
                // loop that has not yet stopped.
                sceneQueue.lock.withLock {
                    sceneQueue.missingIds.clear()
                    sceneQueue.visitedIds.clear()
                }
            }
        })
    }

    private suspend fun fetchNextScene() {
        // While the preview has changed, the loop stops and leaves any remaining ids queued.
        if (previewState.previewChanged) {
            return
        }

        // Only this read holds the lock; the lock is released before the network download starts.
        val first = sceneQueue.lock.withLock { sceneQueue.missingIds.firstOrNull() } ?: return

        // The downloader may return results for several ids; each one leaves the queue whether it
        // succeeded or failed, and only successful templates get their background images
        // downloaded.
        sceneDownloader.fetchSceneAndDependenciesRecursively(first).forEach { (id, result) ->
            sceneQueue.lock.withLock {
                sceneQueue.missingIds.remove(id)
            }
            result.getOrNull()?.let { template ->
                backgroundImageDownloader.downloadImages(template)
            }
        }

        // first is removed even when the downloader returned no result for it, so the loop cannot
        // keep retrying the same id.
        sceneQueue.lock.withLock {
            sceneQueue.missingIds.remove(first)
        }

        fetchNextScene()
    }

    fun addSceneDependencies(scene: JGOScene) {
        // cancel any current operations
        job.cancel(CancellationException("JGOSceneDownloadQueue.stopFetchingScenes() was called"))
        job = Job()

        executor.launchInBackground(job) {
            sceneQueue.addScenes(scene)
            fetchNextScene()
        }
    }

    private companion object {
        const val MAX_SPY_DEPTH = 3
    }
}
