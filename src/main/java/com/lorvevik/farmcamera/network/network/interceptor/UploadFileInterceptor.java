/*
 * Forwards each request unchanged and returns the response untouched; upload progress is not
 * counted here.
 */
package com.lorvevik.farmcamera.network.network.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * 上传拦截器；进度由 UploadFileRequestBody 统计，这里请求原样发出
 */
public class UploadFileInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
