package com.calreren.sdk.util

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object JGOAndroidFileUtils {
    /**
     * Compresses the bitmap as a JPEG into a temporary file in the cache directory and returns
     * the file's URI, or null if the compression failed.
     *
     * NOTE: JPEG quality is a fraction from 0 to 1
     */
    suspend fun saveBitmapToFile(
        context: Context,
        bitmap: Bitmap,
        jpegQuality: Float
    ): String? = withContext(Dispatchers.IO) {
        // Each call creates a new uniquely named file in the cache directory.
        val tempFile = File.createTempFile("capture", ".jpg", context.cacheDir)
        val success = FileOutputStream(tempFile).use {
            // The fraction is scaled and truncated to an integer, so 0.75 gives 75 and 0.999 gives
            // 99.
            bitmap.compress(Bitmap.CompressFormat.JPEG, (jpegQuality * 100).toInt(), it)
        }
        if (success) {
            val fileURL = Uri.fromFile(tempFile)
            return@withContext fileURL.toString()
        } else {
            return@withContext null
        }
    }

    /**
     * Save the given byte array into a temporary file in the cache directory and return the
     * file's URI.
     */
    suspend fun saveBytesToTempFile(
        context: Context,
        bytes: ByteArray,
        suffix: String
    ): String = withContext(Dispatchers.IO) {
        // The suffix must carry its own dot, such as ".png", because it is appended to the
        // generated name as given.
        val tempFile = File.createTempFile("capture", suffix, context.cacheDir)
        FileOutputStream(tempFile).use {
            it.write(bytes)
        }
        Uri.fromFile(tempFile).toString()
    }
}
