package com.calreren.sdk.network;

import callbacks.UnaryCallback;
import io.ktor.client.HttpClient;
import io.ktor.client.HttpClientConfig;
import kotlin.Unit;

import com.calreren.sdk.network.JGOAndroidHttpClientProvider.CacheEvictor;

public interface HttpClientProvider {
    /**
     * The callback is handed the Ktor client configuration; the built client is returned.
     */
    HttpClient createHttpClient(UnaryCallback<? super HttpClientConfig<?>, Unit> clientConfig);

    CacheEvictor getClientConfig();

    /**
     * Decides from a thrown error whether the request should be tried again.
     */
    boolean shouldRetry(Throwable e);
}
