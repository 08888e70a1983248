/*
 * Returns a lambda that lazily formats a directory-creation error from the exception.
 */
package com.calreren.sdk.report

private fun saveDirectoryError(e: Exception): () -> String =  { "creating report directory error: $e" }
