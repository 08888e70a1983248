/*
 * Loads the raw bytes behind a URI string: content URIs go through the application's
 * ContentResolver, file URIs through the okio FileSystem held by FileSystemBackend
 * (FileSystem.SYSTEM here), and any other scheme throws IOException.
 */
package com.calreren.sdk.infra

import android.app.Application
import android.net.Uri
import java.io.ByteArrayOutputStream
import java.io.IOException
import kotlin.math.max
import okio.FileSystem
import okio.Path.Companion.toPath

class AppFileLoader(private val appContext: Application) : FileSystemBackend(FileSystem.SYSTEM) {
    override fun loadBytes(uri: String): ByteArray {
        if(uri.startsWith("content:")) {
            val parsedUri = Uri.parse(uri)
            // openInputStream can return null, which becomes a RuntimeException; use closes the
            // stream even when copying fails.
            return appContext.contentResolver.openInputStream(parsedUri)?.use { stream ->
                val output = ByteArrayOutputStream(max(DEFAULT_BUFFER_SIZE, stream.available()))
                stream.copyTo(output)
                output.toByteArray()
            } ?: throw RuntimeException("Could not open input stream for $uri")

        } else if(uri.startsWith("file:")) {
            val filename = uri.removePrefix("file://").removePrefix("file:") // parse "file:///android/.." or "file:/android/..." but not "file://android/..."
            return fileSystem.read(filename.toPath()) { this.readByteArray() }
        }
        throw IOException("Not a file URI: $uri")
    }
}
