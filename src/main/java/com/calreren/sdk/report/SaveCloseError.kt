/*
 * Returns a lambda that lazily formats the closing-error text from the exception.
 */
package com.calreren.sdk.report

private fun saveCloseError(e: Exception): () -> String =  { "Closing report error: $e" }
