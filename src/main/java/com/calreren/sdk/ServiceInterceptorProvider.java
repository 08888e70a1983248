/*
 * Supplies an OkHttp Interceptor and has a separate start hook.
 */
package com.calreren.sdk;

import okhttp3.Interceptor;

public interface ServiceInterceptorProvider {
    Interceptor createInterceptor();
    void start();
}
