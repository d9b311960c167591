/*
 * OkHttp interceptor that chooses cache behaviour from the connection state, which it checks
 * through NotNetWorkInterceptor.isConnected().
 */
package com.lorvevik.farmcamera.network.network.interceptor;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 有网络时响应可缓存 60 秒；没有网络时只读缓存
 */
public class CacheInterceptor implements Interceptor {

    public static CacheInterceptor create() {
        return new CacheInterceptor();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (!NotNetWorkInterceptor.isConnected()) {
            // FORCE_CACHE makes OkHttp answer only from the cache; with nothing cached it returns
            // a 504 instead of using the network.
            return chain.proceed(request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build());
        }
        return chain.proceed(request).newBuilder()
                .removeHeader("Pragma")
                .header("Cache-Control", "public, max-age=60")
                .build();
    }
}
