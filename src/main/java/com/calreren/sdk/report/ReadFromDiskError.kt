/*
 * Defers building the report-reading error message, with the exception text, until invoked.
 */
package com.calreren.sdk.report

private fun readFromDiskError(e: Exception): () -> String =  { "Reading report error: $e" }
