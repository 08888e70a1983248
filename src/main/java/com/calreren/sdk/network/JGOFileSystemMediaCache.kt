package com.calreren.sdk.network

import com.calreren.sdk.infra.JGOLogger
import com.calreren.sdk.network.JGOEagerFileCache.Scope
import com.calreren.sdk.ui.tasks.JGOExecutor
import io.ktor.http.ContentType
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.core.readBytes
import java.util.LinkedHashMap
import kotlin.coroutines.CoroutineContext
import kotlin.text.Regex
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import okio.FileSystem
import okio.Path
import okio.Path.Companion.toPath
import okio.buffer
import com.calreren.sdk.property.PropertyCode

class JGOFileSystemMediaCache(
    private val http: JGOHttp,
    private val executor: JGOExecutor,
    private val logger: JGOLogger,
    fileSystem: FileSystem,
    basePath: String?,
) : FileCacheStore {

    companion object {
        private const val TAG = "JGOPlatformMediaCache"
    }

    private class FileHelper(
        coroutineContext: CoroutineDispatcher,
        private val basePath: String?,
        fileSystem: FileSystem,
    ) {
        private val coroutineContext: CoroutineContext = coroutineContext
        private val fileSystem: FileSystem = fileSystem

        private fun ensureScopeDir(scope: Scope): Path {
            val scopePath =
                "$basePath/${scope.path}".toPath()
            fileSystem.createDirectories(scopePath)
            return scopePath
        }

        /**
         * Builds the leaf by turning every character other than letters, digits, underscore and
         * hyphen into an underscore, then adding the URL path's extension. For example, name
         * "intro song" with a URL path of /media/b.mp3 gives "intro_song.mp3". A path like /a.b/c
         * yields ".b/c", which fails the extension regex and so adds nothing. Calling this also
         * creates the scope directory.
         */
        fun getCacheFile(name: String, scope: Scope, fromUrl: String?): Path {
            // Keeps the extension (including the dot) of the source file, if there is one
            val ext: String = fromUrl?.urlPathOrNull()
                ?.let { file -> file.lastIndexOf('.').takeIf { it > 0 }?.let { file.substring(it) } }
                ?.takeIf { Regex("\\.[a-zA-Z0-9_\\-]*").matches(it) }
                ?: ""
            val leaf = "${Regex("[^a-zA-Z0-9_\\-]").replace(name, "_")}${ext}"
            return ensureScopeDir(scope).div(leaf)
        }

        suspend fun deleteObsoleteFiles(items: List<StartupCacheItem>, scope: Scope) {
            withContext(this.coroutineContext) {
                // Both sides are canonicalized so the set lookup does not depend on how the path
                // is written. Only items whose file already exists are kept, so every other entry
                // in the scope directory is deleted.
                val existingCachedFiles: Set<Path> = items
                    .mapNotNull { item ->
                        getCacheFile(item.name, scope, item.url).takeIf { fileSystem.exists(it) }
                            ?.let { fileSystem.canonicalize(it) }
                    }
                    .toSet()
                fileSystem.list(ensureScopeDir(scope))
                    .filter { !existingCachedFiles.contains(fileSystem.canonicalize(it)) }
                    .forEach { fileSystem.delete(it) }
            }
        }

        suspend fun saveFile(path: Path, channel: ByteReadChannel) {
            withContext(this.coroutineContext) {
                // mustCreate makes the sink fail if the file already exists; add checks for that
                // before a download is launched.
                fileSystem.sink(path, mustCreate = true).buffer().use { dst ->
                    while (!channel.isClosedForRead) {
                        // Reads up to 4096 bytes per packet until the channel is closed, writing
                        // every byte of each packet.
                        val packet = channel.readRemaining(4096)
                        while (!packet.endOfInput) dst.write(packet.readBytes())
                    }
                }
            }
        }
    }

    private val fs: FileSystem = fileSystem
    private val fileHelper = FileHelper(executor.backgroundDispatcher, basePath, fileSystem)
    private val pendingDownloads = LinkedHashMap<Pair<Scope, String>, CompletableDeferred<Unit>>()
    private val mutex: Mutex = Mutex()

    override suspend fun loadFile(
        name: String,
        scope: Scope,
        propertyCode: PropertyCode,
        fromUrl: String?,
    ): String? {
        // The deferred is awaited outside the lock because a finishing download takes the same
        // mutex to clear its entry. Waiting while holding the lock would block that step and the
        // deferred would never complete.
        val deferred = mutex.withLock { pendingDownloads[scope to name] }
        deferred?.await()
        return loadFileSync(name, scope, propertyCode, fromUrl)
    }

    override fun loadFileSync(
        name: String,
        scope: Scope,
        propertyCode: PropertyCode,
        fromUrl: String?,
    ): String? {
        if (name.isBlank()) return null
        val assetPath = fileHelper.getCacheFile(name, scope, fromUrl)
        // Returns null while a download for this key is pending, since the file may exist but
        // still be partly written.
        return if (fs.exists(assetPath) && !synchronized(pendingDownloads) { pendingDownloads.containsKey(scope to name) }) "file://${fs.canonicalize(assetPath)}" else null
    }

    override fun saveFiles(
        items: List<StartupCacheItem>,
        scope: Scope,
        propertyCode: PropertyCode,
    ) {
        executor.launchInBackground {
            mutex.withLock {
                // 1. remove old files
                fileHelper.deleteObsoleteFiles(items, scope)

                // 2. store new files
                items.forEach { item -> add(item, scope) }
            }
        }
    }

    /**
     * Called from saveFiles while the mutex is held. It registers the key first and removes it
     * again if the file is already cached.
     */
    private fun add(item: StartupCacheItem, scope: Scope) {
        val key = scope to item.name
        if (key in pendingDownloads) {
            logger.verbose(TAG) { "Ignoring request for file \"${item.name}\" already in flight" }
            return
        }

        val deferred = CompletableDeferred<Unit>()
        synchronized(pendingDownloads) { pendingDownloads[key] = deferred }
        val assetFilePath = fileHelper.getCacheFile(item.name, scope, item.url)
        if (fs.exists(assetFilePath)) {
            logger.verbose(TAG) {
                "Ignoring request for file \"${item.name}\" already in cache"
            }
            synchronized(pendingDownloads) { pendingDownloads.remove(key) }
            return
        }

        executor.launchInBackground {
            try {
                logger.verbose(TAG) { "Requesting \"${item.name}\" from ${item.url}" }
                // Sends the media type that matches the scope, with octet-stream as a fallback.
                val accept = when (scope) {
                    Scope.AUDIO -> ContentType.Audio.Any
                    Scope.VIDEO -> ContentType.Video.Any
                    Scope.FONTS -> ContentType("font", "*")
                }
                val channel = http.download(item.url, false, listOf(accept, ContentType.Application.OctetStream))
                fileHelper.saveFile(assetFilePath, channel)
                logger.info(TAG) { "File \"${item.name}\" saved to ${fs.canonicalize(assetFilePath)}" }
            } catch (e: Throwable) {
                logger.info(TAG) { "Error fetching/storing file \"${item.name}\" (${item.url}): $e" }
                // runCatching keeps a failed delete, for example when no file was created, from
                // escaping the catch block.
                runCatching { fs.delete(assetFilePath) }
            }
            // The entry is removed before the deferred completes. A loadFile resumed by await then
            // finds no pending key in loadFileSync and can return the URL.
            mutex.withLock { synchronized(pendingDownloads) { pendingDownloads.remove(key) } }
            deferred.complete(Unit)
        }
    }
}

/**
 * Returns the decoded path part of the URI, or null if the string is not a valid URI.
 */
private fun String.urlPathOrNull(): String? = try {
    java.net.URI(this).path
} catch (e: java.net.URISyntaxException) {
    null
}
