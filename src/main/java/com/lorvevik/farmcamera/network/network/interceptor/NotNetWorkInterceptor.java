/*
 * Before each request, asks the system connectivity service whether a network is connected. When
 * none is, it rewrites the request with FORCE_CACHE, so OkHttp answers from its cache or not at
 * all.
 */
package com.lorvevik.farmcamera.network.network.interceptor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lorvevik.farmcamera.FarmCameraApplication;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 没有网络时只读缓存：有缓存就用缓存，没有则 OkHttp 回 504（ExceptionHandle 视为网络错误）
 */
public class NotNetWorkInterceptor implements Interceptor {

    public static NotNetWorkInterceptor create() {
        return new NotNetWorkInterceptor();
    }

    /**
     * 手机当前是否连着网络
     */
    static boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) FarmCameraApplication.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is treated as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (!isConnected()) {
            // FORCE_CACHE also accepts stale entries of any age, so old cached data is served
            // offline.
            request = request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build();
        }
        // When online, the request goes through unchanged.
        return chain.proceed(request);
    }
}
