/*
 * Returns a lambda that lazily formats a report-writing error from the exception.
 */
package com.calreren.sdk.report

private fun saveError(e: Exception): () -> String =  { "writing report error: $e" }
