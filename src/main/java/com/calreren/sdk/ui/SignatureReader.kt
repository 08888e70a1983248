package com.calreren.sdk.ui

interface SignatureReader {
    /** Saves the drawn signature and returns where, or null when there is none. */
    suspend fun readText(captureOptions: CaptureOptions?): String?
}
