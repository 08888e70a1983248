package com.calreren.sdk.util

/**
 * Receives the values an [Observable] emits.
 */
fun interface Observer<DataT> {
    fun observe(data: DataT)
}
