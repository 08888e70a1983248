/*
 * Builds Ktor HttpClient instances from a configuration lambda, exposes a CacheEvictor, and
 * decides for each failure whether another attempt should be made.
 */
package com.calreren.sdk.network;

import io.ktor.client.HttpClient;
import io.ktor.client.HttpClientConfig;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import com.calreren.sdk.network.JGOAndroidHttpClientProvider.CacheEvictor;

public interface HttpClientProvider {
    HttpClient createHttpClient(Function1<? super HttpClientConfig<?>, Unit> clientConfig);

    CacheEvictor getClientConfig();

    boolean shouldRetry(Throwable e);
}
