/*
 * Passes each request down the chain unchanged and returns the response as it is; create() builds
 * a new instance on every call.
 */
package com.lorvevik.farmcamera.network.network.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * 公共请求参数的位置；本应用没有公共参数，请求原样发出
 */
public class RequestComInterceptor implements Interceptor {

    public static RequestComInterceptor create() {
        return new RequestComInterceptor();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
