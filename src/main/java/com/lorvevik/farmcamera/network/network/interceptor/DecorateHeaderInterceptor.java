/*
 * OkHttp interceptor that copies every entry of the given map onto each request as a header.
 */
package com.lorvevik.farmcamera.network.network.interceptor;

import java.io.IOException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 给请求加上指定的请求头
 */
public class DecorateHeaderInterceptor implements Interceptor {

    /**
     * Kept by reference, so later changes to the map apply to later requests.
     */
    private final Map<String, String> mHeaders;

    public DecorateHeaderInterceptor(Map<String, String> headers) {
        mHeaders = headers;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        for (Map.Entry<String, String> entry : mHeaders.entrySet()) {
            // header() replaces any value the request already has under that name, so the map's
            // value wins.
            builder.header(entry.getKey(), entry.getValue());
        }
        return chain.proceed(builder.build());
    }
}
