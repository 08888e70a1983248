/*
 * Downloads a signed certificate transparency log list with its own OkHttpClient and splits it
 * into signature bytes and log list bytes. The body is expected to hold a Base64 signature on its
 * first line and the log list after it. Failures come back as RawLogListResult.Failure subclasses
 * instead of being thrown. set does nothing, so this source stores nothing.
 */
package com.calreren.sdk.network

import android.util.Base64
import com.appmattus.certificatetransparency.datasource.DataSource
import com.appmattus.certificatetransparency.loglist.RawLogListResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

@Suppress("PropertyName")
open class JGOCertificateTransparency {
    class JGOLogListDataSource : DataSource<RawLogListResult> {
        /**
         * A plain client with no certificate transparency interceptor, so fetching the log list
         * does not itself need a log list.
         */
        private val httpClient = OkHttpClient()

        override suspend fun get(): RawLogListResult {
            val url = "https://cdn.appvendor.example/static/loglist.sig-json"
            val request = Request.Builder().url(url).build()
            val logsData = try {
                // execute blocks, so it runs on the IO dispatcher.
                withContext(Dispatchers.IO) {
                    httpClient.newCall(request).execute().body?.string()
                }
            } catch (exception: Throwable) {
                // Network and read errors become a Failure instead of propagating to the caller.
                return LogListReadFailure(exception)
            }

            if (logsData == null) {
                return EmptyLogList()
            }

            // the signature comes first, followed by a newline and the log list
            val pos = logsData.indexOf("\n")
            if(pos < 0){
                // A body with no newline at all has no signature line.
                return MissingSeparator()
            }
            // For a body "SIG\n{...}", the signature is "SIG" and the list is "{...}"; only the
            // first newline splits, so later newlines stay in the list.
            val signature = logsData.substring(0, pos)
            val logListWithoutSignature = logsData.substring(pos + 1)
            val logListSignatureStrategy = Base64.DEFAULT
            // Base64.decode throws IllegalArgumentException on malformed input, and that happens
            // outside the try above.
            val decodedSignature = Base64.decode(signature, logListSignatureStrategy)
            return RawLogListResult.Success(logListWithoutSignature.toByteArray(), decodedSignature)
        }

        /**
         * A no-op, so results passed in are not kept.
         */
        override suspend fun set(value: RawLogListResult) {}

        class LogListReadFailure(private val cause: Throwable) :
            RawLogListResult.Failure() {
                override fun toString(): String {
                    // This text becomes the IOException message in JGOAndroidHttpClientProvider.
                    return "Error fetching loglist.sig-json: " + cause.message
                }
        }

        class EmptyLogList : RawLogListResult.Failure()

        class MissingSeparator : RawLogListResult.Failure()
    }
}
