/*
 * Preloads the fonts and images that a scene's box tree refers to, so they are ready before the
 * scene is drawn. preload starts font loading, then runs image loading with a 300 ms limit, and
 * finally waits for fonts with no limit. Each asset loads in its own async task in the executor's
 * background scope. A failure in one asset is only logged. A cancelled wait is logged instead of
 * rethrown.
 */
package com.calreren.sdk.assets

import com.calreren.sdk.box.ImageSizes
import com.calreren.sdk.box.ImageSource
import com.calreren.sdk.box.JGOAbstractFormTextBox
import com.calreren.sdk.box.JGOBox
import com.calreren.sdk.box.JGOImageBox
import com.calreren.sdk.box.JGOScene
import com.calreren.sdk.box.JGOTextBox
import com.calreren.sdk.box.params.JGOBoxType
import com.calreren.sdk.infra.JGOLogger
import com.calreren.sdk.parsers.JGOExpressionContext
import com.calreren.sdk.ui.tasks.JGOExecutor
import java.util.concurrent.CancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Tries to preload all assets for the given scene by looking at the params and resolving all
 * assets. Presently only preloads images and fonts
 */
class JGOAssetPreloader(
    private val imageLoader: AssetSource,
    private val executor: JGOExecutor,
    private val logger: JGOLogger,
    private val provideFontLoader: JGOFontLoader,
    private val imageSizeRepository: ImageSizes) {

    private companion object {
        private const val LogTag = "JGOAssetPreloader"
        /**
         * Family names are matched in lowercase. Generic families are never loaded, but they still
         * count in the logged font totals.
         */
        private val genericFontFamilies = setOf(
            "sans",
            "sans-serif",
            "serif",
            "monospace",
            "cursive",
            "fantasy"
        )
    }

    suspend fun preloadAllFonts(scene: JGOScene) {
        // toSet removes duplicate descriptors, so a font used by many text boxes is loaded once.
        val fonts = scene.rootBox.tree
            .asSequence()
            .filter {
                it.boxType == JGOBoxType.TEXT ||
                    it.boxType == JGOBoxType.TEXTFIELD ||
                    it.boxType == JGOBoxType.TEXTAREA
            }
            .flatMap { it.fontsOf() }
            .filterNotNull()
            .toSet()
        // With no fonts, the method returns without logging anything.
        if(fonts.isEmpty()) {
            return
        }

        logger.verbose(LogTag) {
            "Preloading ${fonts.size} fonts for scene ${scene.templateId}"
        }
        try {
            fonts
                .filterNot { genericFontFamilies.contains(it.family.lowercase()) }
                .map { font ->
                    executor.backgroundScope.async {
                        // Each task catches every Throwable, so one failing font cannot make
                        // awaitAll fail for the others.
                        try {
                            val source = provideFontLoader.load(font)
                            logger.verbose(LogTag) {
                                when(source) {
                                    JGOFontLoader.Source.NOT_FOUND -> "Preload failed for $font: Font not found"
                                    else -> "Preloaded $font from $source"
                                }
                            }
                        } catch (t: Throwable) {
                            // Any failure while loading a single font is only logged
                            logger.verbose(LogTag) { "Preload failed for $font: $t" }
                        }
                    }
                }
                .awaitAll()
            logger.verbose(LogTag) {
                "Completed preloading ${fonts.size} fonts for scene ${scene.templateId}"
            }
        } catch(e: CancellationException) {
            logger.verbose(LogTag) {
                "Cancelled preloading ${fonts.size} fonts for scene ${scene.templateId}"
            }
        }
    }

    suspend fun preloadAllImages(scene: JGOScene) {
        val images = scene.rootBox.tree
            .asSequence()
            .filter { it.boxType == JGOBoxType.IMAGE }
            .mapNotNull {
                // Only URL sources are preloaded; other source kinds map to null and drop out.
                // URLs are not deduplicated, so a URL shared by two boxes is loaded twice.
                val resolved = (it as? JGOImageBox)?.resolveImageSource()
                return@mapNotNull (resolved as? ImageSource.Url)?.path
            }
            .filterNot { imageSizeRepository.contains(it) }
            .toList()
        if (images.isEmpty()) {
            return
        }

        logger.verbose(LogTag) {
            "Preloading ${images.size} images for scene ${scene.templateId}"
        }
        try {
            images
                .map { url ->
                    executor.backgroundScope.async {
                        try {
                            imageLoader.loadFile(url, force = true)
                            logger.verbose(LogTag) { "Preloaded $url" }
                        } catch(e: Throwable) {
                            logger.verbose(LogTag) { "Preload failed $url: $e" }
                        }
                    }
                }
                .awaitAll()
            logger.verbose(LogTag) {
                "Completed preloading ${images.size} images for scene ${scene.templateId}"
            }
        } catch(e: CancellationException) {
            logger.verbose(LogTag) { "Cancelled preloading ${images.size} images for scene ${scene.templateId}" }
        }
    }

    suspend fun preload(scene: JGOScene) = coroutineScope {
        // Fonts start first so they load while images are being awaited.
        val fontsJob = async { preloadAllFonts(scene) }
        withTimeoutOrNull(300L) { preloadAllImages(scene) }
        // Fonts are awaited in full after the image wait has finished or timed out.
        fontsJob.join()
    }

    private fun JGOBox.fontsOf(): List<JGOFontDescriptor> {
        // Only text and form text boxes have fonts. Their attributes are resolved with the empty
        // expression context. Other boxes, or null attributes, give an empty list.
        return when(this) {
            is JGOTextBox -> fontAttributes
            is JGOAbstractFormTextBox -> fontAttributes
            else -> null
        }?.resolveParams(JGOExpressionContext.EMPTY)?.toFontAssets() ?: emptyList()
    }
}
