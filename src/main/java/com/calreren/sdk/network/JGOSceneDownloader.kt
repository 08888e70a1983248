package com.calreren.sdk.network

import com.calreren.sdk.box.JGOSceneId
import com.calreren.sdk.box.JGOSceneTemplate
import com.calreren.sdk.box.params.JGONodeAttributeKey
import com.calreren.sdk.box.params.PositionValue
import com.calreren.sdk.infra.JGOLogger
import com.calreren.sdk.persistent.JGOSceneRepository
import com.calreren.sdk.ui.JGODialog
import com.calreren.sdk.ui.JGODialogs
import com.calreren.sdk.ui.OverlayManager
import com.calreren.sdk.util.Timestamp
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.withContext

class JGOSceneDownloader(
    private val logger: JGOLogger,
    private val networkQueue: JGONetworkQueue,
    private val overlayManager: OverlayManager,
    private val dialogs: JGODialogs,
    private val sceneRepository: JGOSceneRepository,
    val dependencyAnalyzer: JGOSceneDependencyAnalyzer
) {
    // Context in which scene requests are run
    private val downloadContext = SupervisorJob()

    /** Cancels the scene downloads in flight. */
    fun cancelRequests() {
        downloadContext.cancelChildren()
    }

    /** Fetches the given scene from the server. Returns the cached scene template on success
     * or a failure result if there is an error.
     */
    suspend fun downloadScene(sceneId: JGOSceneId): Result<JGOSceneTemplate> {
        val response = try {
            withContext(downloadContext) {
                networkQueue.makeSceneRequest(sceneId)
            }
        } catch (e: JGONetworkError) {
            logger.error(tag = TAG) { "downloadScene($sceneId): $e" }
            return Result.failure(e)
        }

        if (response == null) {
            return Result.failure(RuntimeException("Null response"))
        }
        if (!response.success) {
            return Result.failure(RuntimeException("Response.success == false"))
        }
        val sceneModel = response.data
            ?: return Result.failure(RuntimeException("Response.data == null"))

        return try {
            Result.success(sceneRepository.cacheSceneTemplate(sceneId, sceneModel))
        } catch (e: IllegalArgumentException) {
            logger.report(JGOLogger.ReportedError.Severity.CONTENT, e)
            Result.failure(e)
        }
    }

    /** Downloads the given scene, and all scenes that are dependencies of that scene. The return
     * value maps scene IDs to a Result indicating either a scene template retrieved from the server
     * or an exception
     */
    suspend fun fetchSceneAndDependenciesRecursively(
        id: JGOSceneId
    ): Map<JGOSceneId, Result<JGOSceneTemplate>> {
        val fetchedScenes = mutableMapOf<JGOSceneId, Result<JGOSceneTemplate>>()
        fetchSceneAndDependenciesRecursively(id, fetchedScenes)
        return fetchedScenes
    }

    /** Fetch the scene for display, along with its dependencies.
     * Notices any critical errors and shows them using dialogs.
     */
    suspend fun fetchSceneForRendering(id: JGOSceneId): Result<JGOSceneTemplate> {
        val overlay = overlayManager.show()
        val result = try {
            fetchSceneWithOptionalDependencies(id)
        } finally {
            // Runs even on failure or cancellation, so the overlay is always dismissed.
            overlay.cancel()
        }

        val exception = result.exceptionOrNull()
        if (exception is JGONetworkError) {
            // If this looks like a server/socket error, tell the user
            if (exception.isServerError || exception.isSocketError) {
                // Waits for the dialog, so the caller gets the result only after it is dismissed.
                dialogs.await(JGODialog.Message(exception.explanation))
            }
        }
        return result
    }

    private suspend fun fetchSceneAndDependenciesRecursively(
        id: JGOSceneId,
        fetchedScenes: MutableMap<JGOSceneId, Result<JGOSceneTemplate>>
    ) {
        val cachedResult = sceneRepository.retrieveActiveSceneTemplate(id)
        // A cached template that is not VALID is downloaded again; if that download fails, the
        // failure is returned instead of the cached copy.
        val sceneResult = if (cachedResult != null) {
            val validity = sceneRepository.getValidity(cachedResult)
            when (validity) {
                JGOSceneTemplate.Validity.VALID -> Result.success(cachedResult)
                else -> {
                    logger.verbose(tag = TAG) {
                        "Scene $id is $validity, lastFetch=${Timestamp(cachedResult.fetchTime)}, ttl=${cachedResult.ttl}, re-downloading"
                    }
                    downloadScene(id)
                }
            }
        } else {
            downloadScene(id)
        }

        // Recorded before the dependencies are visited, so a dependency that points back to this
        // scene finds it and stops.
        fetchedScenes[id] = sceneResult
        // A failed scene stays in the map as a failure, and its dependencies are not visited.
        if (sceneResult.isFailure) return
        val scene = sceneResult.getOrThrow()
        val dependencies = dependencyAnalyzer.collectDependencies(scene).first
        dependencies.forEach {
            // Skipping IDs already in the map stops cycles and repeat downloads; IDs holding an
            // expression are not fetched here.
            if (!fetchedScenes.containsKey(it) &&
                !PositionValue.isValid(it.value, JGONodeAttributeKey.NONE)
            ) {
                fetchSceneAndDependenciesRecursively(it, fetchedScenes)
            }
        }
    }

    private suspend fun fetchSceneWithOptionalDependencies(
        id: JGOSceneId
    ): Result<JGOSceneTemplate> {
        // The root ID is always stored first by the recursive fetch, so this entry exists;
        // failures of dependencies are ignored and only the root result is returned.
        return fetchSceneAndDependenciesRecursively(id)[id]!!
    }

    companion object {
        private const val TAG = "JGOSceneDownloader"
    }
}
