/*
 * Shows a PDF, given as a data URI or a downloadable address in the view state's label, as
 * rendered page bitmaps inside a Compose layer. JGOPDFLayer builds one PdfRenderer per label value
 * on an IO thread, then picks one of four layouts: a lazy column or row when pressedState is true,
 * otherwise a vertical or horizontal pager of zoomable pages, with checked choosing the vertical
 * form. Each PDFPage renders its page into a bitmap sized by PageFit against its own constraints.
 * Page rendering and the final close of the renderer all take one shared Mutex, because a
 * PdfRenderer can have only one page open at a time.
 */
package com.calreren.sdk.android.ui.compose

import android.graphics.Bitmap
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.VerticalPager
import com.google.accompanist.pager.rememberPagerState
import com.calreren.sdk.infra.JGOSDKDelegate2
import com.calreren.sdk.ui.compose.commonModifier
import com.calreren.sdk.ui.PdfViewModel
import com.calreren.sdk.ui.compose.rememberViewState
import com.calreren.sdk.ui.compose.horizontalScrollBar
import com.calreren.sdk.ui.compose.toColor
import com.calreren.sdk.ui.compose.verticalScrollBar
import com.calreren.sdk.util.DataUri
import io.ktor.http.ContentType
import io.ktor.utils.io.jvm.javaio.copyTo
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Used as the lists' content padding and again around each page, so two neighbouring list pages
 * end up 16dp apart and edge pages sit 16dp from the border.
 */
private val pagePadding = 8f

@Composable
fun JGOPDFLayer(viewModel: PdfViewModel) {
    val viewState = rememberViewState(viewModel)
    val logger = LocalJGOLogger.current
    val scope = rememberCoroutineScope()
    // Remembered so the same lock is shared by every PDFPage and by the dispose path across
    // recompositions.
    val rendererMutex = remember { Mutex() }
    if (viewState.isVisible()) {
        // Keyed on the label, so a new label disposes the old producer, which runs awaitDispose,
        // and starts a fresh load; the value stays null until loading finishes, so nothing is
        // drawn meanwhile.
        val renderer by produceState<PdfRenderer?>(null, viewState.label.value) {
            // A null label leaves the renderer null and the layer shows only its empty box.
            val uri = viewState.label.value ?: return@produceState
            // PdfRenderer needs a seekable file descriptor, so the document is copied to a temp file first
            val renderer = withContext(Dispatchers.IO) {
                var tempFile: File? = null
                try {
                    // The file is kept in tempFile so the finally block deletes it on success and
                    // on every failure path alike.
                    val file = File.createTempFile("pdf", ".pdf").also { tempFile = it }
                    FileOutputStream(file).use {
                        val dataUri = DataUri.parse(uri)
                        if (dataUri != null) {
                            it.write(dataUri.data)
                        } else {
                            // Anything that is not a data URI is fetched through the configured
                            // HTTP client, accepting PDF or octet-stream content.
                            val stream = JGOSDKDelegate2.getConfig().http.download(
                                uri,
                                true,
                                listOf(ContentType.Application.Pdf, ContentType.Application.OctetStream),
                            )
                            stream.copyTo(it)
                        }
                    }
                    val fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
                    // On success the renderer owns the descriptor and closes it with itself; if
                    // construction fails, for example on bytes that are not a PDF, nothing owns
                    // it, so it is closed here before rethrowing.
                    try {
                        PdfRenderer(fd)
                    } catch (e: Throwable) {
                        fd.close()
                        throw e
                    }
                } catch (e: Throwable) {
                    // Any failure in parsing, downloading, writing or opening is logged and turns
                    // into a null renderer, so a bad document leaves the layer blank instead of
                    // crashing it.
                    logger.error("JGOPDFLayer", e) { "Error displaying PDF from $uri" }
                    null
                } finally {
                    tempFile?.delete()
                }
            }
            value = renderer
            // Suspends until the label changes or the layer leaves composition.
            awaitDispose {
                value = null
                // The value is cleared first so no new pages start, then the close waits on the
                // mutex so it never runs while a page is still being rendered; NonCancellable
                // keeps the close from being skipped when the scope is cancelled.
                scope.launch(NonCancellable) {
                    rendererMutex.withLock {
                        renderer?.close()
                    }
                }
            }
        }
        Box(modifier = viewState.commonModifier(false)) {
            // Keying on the renderer drops the remembered list or pager state and every page
            // bitmap when the document changes, so nothing from the old document is reused.
            key(renderer) {
                renderer?.let {
                    if (viewState.pressedState.value) {
                        val listState = rememberLazyListState()
                        if (viewState.checked.value) {
                            LazyColumn(
                                modifier = Modifier
                                    .fillMaxSize()
                                    .verticalScrollBar(listState, viewState.tintColor.value.toColor()),
                                state = listState,
                                contentPadding = PaddingValues(pagePadding.dp),
                            ) {
                                // Page indices serve as item keys; they stay stable because a
                                // renderer's page count does not change.
                                items(
                                    it.pageCount,
                                    key = { index -> index },
                                ) { index ->
                                    PDFPage(it, rendererMutex, index, PageFit.FILL_HORIZONTAL)
                                }
                            }
                        } else {
                            LazyRow(
                                modifier = Modifier
                                    .fillMaxSize()
                                    .horizontalScrollBar(listState, viewState.tintColor.value.toColor()),
                                state = listState,
                                contentPadding = PaddingValues(pagePadding.dp),
                            ) {
                                items(
                                    it.pageCount,
                                    key = { index -> index },
                                ) { index ->
                                    PDFPage(it, rendererMutex, index, PageFit.FILL_VERTICAL)
                                }
                            }
                        }
                    } else {
                        // Pager mode shows one page per screen, each wrapped in its own zoom state
                        // and fitted whole with CONTAIN.
                        val pagerState = rememberPagerState()
                        if (viewState.checked.value) {
                            VerticalPager(
                                count = it.pageCount,
                                modifier = Modifier
                                    .fillMaxSize()
                                    .verticalScrollBar(
                                        pagerState,
                                        viewState.tintColor.value.toColor()
                                    ),
                                state = pagerState
                            ) { index ->
                                Zoomable(
                                    state = rememberZoomableState(),
                                    modifier = Modifier.fillMaxSize(),
                                ) {
                                    PDFPage(it, rendererMutex, index, PageFit.CONTAIN)
                                }
                            }
                        } else {
                            HorizontalPager(
                                count = it.pageCount,
                                modifier = Modifier
                                    .fillMaxSize()
                                    .horizontalScrollBar(
                                        pagerState,
                                        viewState.tintColor.value.toColor()
                                    ),
                                state = pagerState
                            ) { index ->
                                Zoomable(
                                    state = rememberZoomableState(),
                                    modifier = Modifier.fillMaxSize(),
                                ) {
                                    PDFPage(it, rendererMutex, index, PageFit.CONTAIN)
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Renders one page lazily and shows a page-shaped placeholder until its bitmap is ready.
 */
@Composable
private fun PDFPage(
    renderer: PdfRenderer,
    rendererMutex: Mutex,
    index: Int,
    fit: PageFit,
) {
    BoxWithConstraints(
        modifier = Modifier.padding(pagePadding.dp)
    ) {
        // The producer has no keys, so the page is rendered once when it enters composition, using
        // the constraints measured at that moment.
        val bitmap by produceState<Bitmap?>(null) {
            withContext(Dispatchers.IO) {
                // Holding the lock across open, render and close keeps only one page open on the
                // shared renderer at any time.
                rendererMutex.withLock {
                    // use closes the page before the lock is released, which lets the next page
                    // open.
                    renderer.openPage(index).use { page ->
                        val size = fit.size(
                            this@BoxWithConstraints.constraints,
                            page.width,
                            page.height,
                        )
                        // ARGB_8888 takes 4 bytes per pixel, so a 1080 by 1398 page bitmap holds
                        // about 6 MB.
                        value = Bitmap.createBitmap(
                            size.width,
                            size.height,
                            Bitmap.Config.ARGB_8888
                        ).also {
                            // With no clip and no transform the whole page is scaled to fill the
                            // bitmap; areas the page leaves transparent show the white background
                            // set below.
                            page.render(it, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                        }
                    }
                }
            }
        }
        val bit = bitmap?.asImageBitmap()
        if (bit == null) {
            // Page-shaped placeholder until the bitmap is rendered
            Box(
                modifier = when (fit) {
                    PageFit.FILL_HORIZONTAL -> Modifier.fillMaxWidth()
                    PageFit.FILL_VERTICAL -> Modifier.fillMaxHeight()
                    else -> Modifier
                }.aspectRatio(8.5f / 11f)
            )
        } else {
            // The content description numbers pages from 1, so index 0 is read as Page 1.
            Image(
                bitmap = bit,
                contentDescription = "Page ${index + 1}",
                modifier = (if (fit == PageFit.CONTAIN) Modifier.align(Alignment.Center) else Modifier).shadow(4.dp).background(
                    Color.White,
                ),
            )
        }
    }
}
