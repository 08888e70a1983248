/*
 * Maps a font descriptor to where it can be loaded from: fonts bundled in the app's fonts asset
 * directory, files fetched through the eager file cache, or the Google Play services font
 * provider, tried in that order. `load` runs each lookup under `loadGuard`, keyed by the
 * descriptor, and awaits the result. The lookup can read or fill three caches that live as long as
 * the loader: lazily built asset families, fonts built from downloaded files, and provider
 * typefaces. Asset scanning and file resolution both lock on the loader instance.
 */
package com.calreren.sdk.assets

import android.app.Application
import android.graphics.Typeface
import android.net.Uri
import android.os.Handler
import android.os.HandlerThread
import androidx.compose.ui.text.ExperimentalTextApi
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontListFontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontVariation
import androidx.core.net.toFile
import androidx.core.provider.FontRequest
import androidx.core.provider.FontsContractCompat
import com.calreren.sdk.R
import com.calreren.sdk.box.params.JGOFontParams
import com.calreren.sdk.infra.JGOLogger
import com.calreren.sdk.network.JGOEagerFileCache
import com.calreren.sdk.network.JGOEagerFileCache.Scope
import com.calreren.sdk.ui.compose.toFontWeight
import com.calreren.sdk.ui.tasks.JGOExecutor
import com.calreren.sdk.util.DistinctCoroutineScope
import io.ktor.http.formUrlEncode
import java.util.Optional
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

class JGOAndroidFontLoader(
    context: Application,
    executor: JGOExecutor,
    private val logger: JGOLogger,
    private val eagerFileCache: JGOEagerFileCache,
) : JGOFontLoader() {
    private val application = context
    /**
     * Provider callbacks from `FontsContractCompat.requestFont` are delivered on this dedicated
     * background thread, which is started when the loader is built.
     */
    private val handler: Handler = Handler(HandlerThread("fonts").apply { start() }.looper)
    /**
     * `load` passes each descriptor as the key to `getOrLaunch` and awaits the `Source` it
     * returns.
     */
    private val loadGuard = DistinctCoroutineScope<JGOFontDescriptor, JGOFontLoader.Source>(
        executor.backgroundScope,
    )

    // Cache of Google Fonts lookups. A present value holds the loaded
    // typeface; an empty one records a lookup that reported a failure.
    val resolvedTypefaces = ConcurrentHashMap<JGOFontDescriptor, Optional<Typeface>>()

    // mapping from a font family name to the fonts found in the assets'
    // fonts directory
    private var assetFamilies: Map<String, FontListFontFamily>? = null

    /**
     * Fonts built from downloaded files, keyed by descriptor. It is written only inside the
     * synchronized block in `load`, so once a descriptor has an entry, later loads reuse it
     * without resolving paths again.
     */
    val urlFonts = ConcurrentHashMap<JGOFontDescriptor, Font>()

    init {
        // Every construction replaces the instance returned by `getInstance`, so the last loader
        // built wins.
        instance = this
    }

    @OptIn(ExperimentalTextApi::class)
    override suspend fun load(font: JGOFontDescriptor): JGOFontLoader.Source {
        // A blank family returns `NOT_FOUND` at once, without scanning assets, fetching files or
        // using `loadGuard`.
        if (font.family.isBlank()) {
            return JGOFontLoader.Source.NOT_FOUND
        }
        return loadGuard.getOrLaunch(
            key = font,
            builder = {
                when {
                    // A matching bundled font takes priority over downloaded and provider fonts.
                    // The first call here also triggers the one-time asset scan.
                    findAssetFont(font) != null -> JGOFontLoader.Source.ASSETS
                    else -> {
                        // Fetch every candidate into the eager file cache first, then use the
                        // first one that resolves to a local file. A candidate that has a cached
                        // path but is not yet downloaded is logged and ends the search.
                        val candidates = font.getCandidateNames()
                        for (candidate in candidates) {
                            // All candidates are requested from the cache before any path is
                            // resolved below.
                            eagerFileCache.fetchFile(candidate, Scope.FONTS)
                        }

                        // Holding the loader lock makes the check-then-insert on `urlFonts` atomic
                        // across different descriptors.
                        val resolvedTypeface = synchronized(this@JGOAndroidFontLoader) {
                            var urlFont = urlFonts[font]
                            if (urlFont == null) {
                                // Candidates are tried in order. For example, with candidates A
                                // and B, if A neither resolves nor has a cached path, B is tried,
                                // and if B resolves, its file is used.
                                for (candidate in font.getCandidateNames()) {
                                    val resolved = eagerFileCache.resolvePath(candidate, Scope.FONTS)
                                    if (resolved != null) {
                                        // The resolved value is parsed as a URI, and `toFile`
                                        // accepts only the `file` scheme.
                                        val file = Uri.parse(resolved).toFile()
                                        val weight = font.weight.toFontWeight()
                                        val style = if (font.italic) FontStyle.Italic else FontStyle.Normal
                                        // Weight and style are also passed as variation settings,
                                        // so a variable font file renders at the requested axes.
                                        val fileFont = Font(
                                            file = file,
                                            weight = weight,
                                            style = style,
                                            variationSettings = FontVariation.Settings(weight, style),
                                        )
                                        urlFonts[font] = fileFont
                                        urlFont = fileFont
                                        break
                                    }
                                    // A candidate that is known to the cache but not yet
                                    // resolvable stops the search, so later candidates are not
                                    // tried on this call.
                                    val cachedPath = eagerFileCache.getCachedPath(candidate, Scope.FONTS)
                                    if (cachedPath != null) {
                                        logger.run { debug("JGOFontLoader") { "Font has not yet been downloaded: $cachedPath" } }
                                        break
                                    }
                                }
                            }
                            // Null when no candidate resolved a local file.
                            urlFont
                        }

                        when {
                            resolvedTypeface != null -> JGOFontLoader.Source.URL
                            // The provider is queried only for families listed in `fallbackNames`;
                            // any other family is reported as `NOT_FOUND`.
                            fallbackNames.none { it == font.family } -> JGOFontLoader.Source.NOT_FOUND
                            else -> {
                                // Attempt to load the font from Google Fonts
                                val typeface = resolvedTypefaces[font] ?: run {
                                    // For family "Lato" at normal weight and italic, the encoded
                                    // query is `name=Lato&italic=1&besteffort=true`. The weight
                                    // pair is omitted at `NORMAL`.
                                    val query = buildList {
                                        add("name" to font.family)
                                        if (font.weight != JGOFontParams.FontWeight.NORMAL) {
                                            add("weight" to font.weight.value.toString())
                                        }
                                        if (font.italic) {
                                            add("italic" to "1")
                                        }
                                        add("besteffort" to "true")
                                    }.formUrlEncode()
                                    // The arguments are the provider authority, the provider
                                    // package, the query, and the certificate array resource used
                                    // to verify the provider.
                                    val request = FontRequest(
                                        "com.google.android.gms.fonts",
                                        "com.google.android.gms",
                                        query,
                                        R.array.com_google_android_gms_fonts_certs,
                                    )
                                    // Bridges the callback API into this coroutine. Resumption
                                    // happens on `handler`'s thread.
                                    val typeface = suspendCoroutine {
                                        FontsContractCompat.requestFont(
                                            application.applicationContext,
                                            request,
                                            object : FontsContractCompat.FontRequestCallback() {
                                                override fun onTypefaceRetrieved(typeface: Typeface) {
                                                    it.resume(typeface)
                                                }

                                                override fun onTypefaceRequestFailed(reason: Int) {
                                                    // Only reason code 1 stores an empty entry. Other
                                                    // failure codes leave no cache entry, so a later
                                                    // load asks the provider again.
                                                    if (reason == 1) {
                                                        resolvedTypefaces[font] = Optional.ofNullable(null)
                                                    }
                                                    // The exception is thrown from the suspension point,
                                                    // so nothing present is cached for this descriptor.
                                                    it.resumeWithException(
                                                        RuntimeException("Error $reason loading font $font")
                                                    )
                                                }
                                            },
                                            handler,
                                        )
                                    }
                                    Optional.of(typeface).also {
                                        resolvedTypefaces[font] = it
                                    }
                                }

                                // `GOOGLE` is reported only when a typeface was actually
                                // retrieved.
                                if (typeface.isPresent) {
                                    JGOFontLoader.Source.GOOGLE
                                } else {
                                    JGOFontLoader.Source.NOT_FOUND
                                }
                            }
                        }
                    }
                }
            }
        ).await()
    }

    /**
     * Builds the family map once under the loader lock. If `assets.list` returns null, the field
     * stays null, the scan runs again on the next call, and an empty map is returned meanwhile.
     */
    @OptIn(ExperimentalTextApi::class)
    fun getAssetFamilies(): Map<String, FontListFontFamily> {
        synchronized(this) {
            if (assetFamilies == null) {
                assetFamilies = application.assets.list("fonts")?.let { files ->
                    files
                        .mapNotNull { file ->
                            val descriptor = JGOFontDescriptor.fromFileName(file)
                            // A file whose font cannot be built is logged and dropped, and
                            // scanning continues with the remaining files.
                            try {
                                val weight = descriptor.weight.toFontWeight()
                                val style = if (descriptor.italic) FontStyle.Italic else FontStyle.Normal
                                descriptor to Font(
                                    path = "fonts/$file",
                                    assetManager = application.assets,
                                    weight = weight,
                                    style = style,
                                    variationSettings = FontVariation.Settings(weight, style),
                                )
                            } catch (e: Throwable) {
                                logger.error("JGOFontLoader", e) { "Error loading asset font $descriptor" }
                                null
                            }
                        }
                        .groupBy { (descriptor, _) ->
                            descriptor.family
                        }
                        .mapValues { (_, group) ->
                            group.distinctBy { (descriptor, _) ->
                                descriptor
                            }.map { (_, font) ->
                                font
                            }.let { FontFamily(it) as FontListFontFamily }
                        }
                }
            }
        }
        return assetFamilies.orEmpty()
    }

    /**
     * Requires an exact weight match and exact italic or normal style. It returns the first
     * matching font, or null when the family is absent or nothing matches.
     */
    fun findAssetFont(font: JGOFontDescriptor): Font? =
        getAssetFamilies()[font.family]?.find { candidate ->
            (candidate.weight == font.weight.toFontWeight()) && (
                (font.italic && candidate.style == FontStyle.Italic) || (!font.italic && candidate.style == FontStyle.Normal)
            )
        }

    companion object {
        private var instance: JGOAndroidFontLoader? = null

        /** The loader the runtime built last, or null before the runtime starts. */
        fun getInstance(): JGOAndroidFontLoader? = instance

        /**
         * Generic family for a category: `SERIF_MONOSPACE` falls back to monospace, and `UNKNOWN`
         * falls back to sans-serif.
         */
        @OptIn(ExperimentalTextApi::class)
        fun JGOFontCategory.toComposeFamily(): FontFamily = when (this) {
            JGOFontCategory.SANS -> FontFamily.SansSerif
            JGOFontCategory.SERIF -> FontFamily.Serif
            JGOFontCategory.MONOSPACE -> FontFamily.Monospace
            JGOFontCategory.SERIF_MONOSPACE -> FontFamily.Monospace
            JGOFontCategory.UNKNOWN -> FontFamily.SansSerif
        }
    }
}
