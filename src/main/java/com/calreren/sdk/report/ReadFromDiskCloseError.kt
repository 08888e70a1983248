/*
 * Defers building the report-closing error message until the returned lambda runs.
 */
package com.calreren.sdk.report

private fun readFromDiskCloseError(e: Exception): () -> String =  { "Closing report error: $e" }
