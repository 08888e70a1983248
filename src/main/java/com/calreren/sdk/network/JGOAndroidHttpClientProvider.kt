/*
 * Builds OkHttp clients that back Ktor HttpClients, each checking certificate transparency, adding
 * an optional service interceptor and sharing one 100 MB disk cache. The init block first deletes
 * an old directory under the app's files dir, then creates the cache and the certificate
 * transparency interceptor. The interceptor's signed log list comes from JGOLogListDataSource and
 * is repackaged as the zip the library expects. createHttpClient builds a new OkHttpClient on each
 * call, but every one of them uses the same Cache, which the CacheEvictor from getClientConfig
 * clears.
 */
package com.calreren.sdk.network

import android.app.Application
import com.appmattus.certificatetransparency.BasicAndroidCTLogger
import com.appmattus.certificatetransparency.cache.AndroidDiskCache
import com.appmattus.certificatetransparency.certificateTransparencyInterceptor
import com.appmattus.certificatetransparency.loglist.LogListService
import com.appmattus.certificatetransparency.loglist.RawLogListResult
import com.calreren.sdk.ServiceInterceptorProvider
import io.ktor.client.HttpClient
import io.ktor.client.HttpClientConfig
import io.ktor.client.engine.okhttp.OkHttp
import okhttp3.Cache
import okhttp3.Dispatcher
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

class JGOAndroidHttpClientProvider(
        appContext: Application,
        private val serviceInterceptorProvider: ServiceInterceptorProvider?) : HttpClientProvider {

    /**
     * Shared by every client that createHttpClient returns, and cleared through cacheEvictor.
     */
    private val cache: Cache
    private val certificateInterceptor: Interceptor
    private val cacheEvictor: CacheEvictor

    init {
        // delete the volley directory in the app's files
        val volleyCacheWrapper = File("${appContext.filesDir}/volley")
        // Runs on every construction; the Boolean result is ignored, so a missing or undeletable
        // directory does not stop setup.
        volleyCacheWrapper.deleteRecursively()

        val androidCache = File("${appContext.cacheDir}/okhttp3")
        // 100 * 1024 * 1024 = 104,857,600 bytes; the L suffix makes the product a Long.
        cache = Cache(androidCache, 100 * 1024L * 1024L) // 100mb

        certificateInterceptor = certificateTransparencyInterceptor {
            // end domains should be wrapped in +"domain_name" to work.
            // a plain domain entry does NOT add subdomains.
            +"appvendor.example"               // only domain
            +"*.appvendor.example"             // any sub-domains
            +"*.amazonaws.com"             // any sub-domains
            logger = BasicAndroidCTLogger(false)

            // for use outside of an activity or service.
            val provider = appContext.applicationContext
            diskCache = AndroidDiskCache(provider)

            // The signed list comes from the network source; the library reads it as the zip of
            // log_list.json and log_list.sig that its own service would download, and caches it.
            val source = JGOCertificateTransparency.JGOLogListDataSource()
            setLogListService(object : LogListService {
                override suspend fun getLogListZip(): ByteArray {
                    // Any result other than Success ends the download with an IOException whose
                    // message is the toString of a result from get().
                    val raw = source.get() as? RawLogListResult.Success ?: throw IOException(source.get().toString())
                    val bytes = ByteArrayOutputStream()
                    // use closes the ZipOutputStream, which finishes the last entry and writes the
                    // zip's central directory, so bytes is read only after the block ends.
                    ZipOutputStream(bytes).use { zip ->
                        zip.putNextEntry(ZipEntry("log_list.json"))
                        zip.write(raw.logList)
                        // putNextEntry closes the json entry before starting the signature entry.
                        zip.putNextEntry(ZipEntry("log_list.sig"))
                        zip.write(raw.signature)
                    }
                    return bytes.toByteArray()
                }
            })
        }

        buildClient(null, serviceInterceptorProvider)

        // Evicts only the shared HTTP response cache, not the certificate transparency disk cache.
        cacheEvictor = object : CacheEvictor {
            override fun evictAll() {
                cache.evictAll()
            }
        }
    }

    private fun buildClient(cache: Cache?, serviceInterceptorProvider: ServiceInterceptorProvider?): OkHttpClient {
        val builder = OkHttpClient.Builder()

        // A null cache leaves the built client with no HTTP response cache.
        builder.cache(cache)

        // Each built client gets its own Dispatcher, so the limit of 12 concurrent requests per
        // host applies per client, not across all clients.
        val dispatcher = Dispatcher()
        dispatcher.maxRequestsPerHost = 12
        builder.dispatcher(dispatcher)

        builder.followRedirects(true)
        // Added as a network interceptor because only those see the live connection and its
        // certificate chain.
        builder.addNetworkInterceptor(certificateInterceptor)

        // Added after the certificate interceptor, so it runs inside it in the chain.
        serviceInterceptorProvider?.createInterceptor()?.let {
            builder.addNetworkInterceptor(it)
        }

        return builder.build()
    }

    /**
     * IOException and its subclasses are reported as retryable; any other Throwable is not.
     */
    override fun shouldRetry(e: Throwable) = e is IOException

    override fun createHttpClient(block: HttpClientConfig<*>.() -> Unit) =
        HttpClient(OkHttp) {
            engine {
                // use our own okhttp client with the shared cache
                preconfigured = buildClient(cache, serviceInterceptorProvider)
            }
            // The caller's block runs after the engine is set, so its settings are applied on top
            // of this setup.
            block()
        }

    override fun getClientConfig() = cacheEvictor

    /**
     * Lets callers clear the HTTP cache without access to the OkHttp Cache itself.
     */
    interface CacheEvictor {
        fun evictAll()
    }
}
