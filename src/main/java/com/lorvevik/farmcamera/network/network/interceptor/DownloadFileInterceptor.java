/*
 * Proceeds with the request first, then streams a successful body into a file named after the
 * request URL's last path segment, inside a download folder under StorageUtils.getStorage(). It
 * returns a copy of the response whose body is the file's absolute path as JSON. The original body
 * is fully consumed here and closed, so only the rebuilt response can be handed on.
 */
package com.lorvevik.farmcamera.network.network.interceptor;

import com.google.gson.Gson;
import com.lorvevik.farmcamera.utils.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSink;
import okio.Okio;

/**
 * 把下载的内容存到 <存储目录>/download/<URL 最后一段>，响应体换成该文件绝对路径的 JSON 字符串，
 * 所以 BaseNetWorkCallBack<String> 收到的是文件路径。失败的响应原样交回。
 */
public class DownloadFileInterceptor implements Interceptor {

    public static DownloadFileInterceptor create() {
        return new DownloadFileInterceptor();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        // A failed status or a missing body skips the file write, so the caller sees the server's
        // own response.
        if (!response.isSuccessful() || response.body() == null) {
            return response;
        }
        List<String> segments = chain.request().url().pathSegments();
        File dir = new File(StorageUtils.getStorage(), "download");
        // The result of mkdirs is ignored; if the folder cannot be made, opening the sink below
        // throws an IOException.
        dir.mkdirs();
        // For a path such as /files/a/photo.jpg the file is download/photo.jpg. A file that
        // already has that name is overwritten.
        File file = new File(dir, segments.get(segments.size() - 1));
        // Both the network body and the file sink are closed here, even when writing throws.
        try (ResponseBody body = response.body(); BufferedSink sink = Okio.buffer(Okio.sink(file))) {
            sink.writeAll(body.source());
        }
        // Gson quotes and escapes the path, so a JSON converter reading the new body yields the
        // plain path string.
        String json = new Gson().toJson(file.getAbsolutePath());
        // newBuilder keeps the status and headers; only the body is swapped.
        return response.newBuilder()
                .body(ResponseBody.create(MediaType.parse("application/json; charset=utf-8"), json))
                .build();
    }
}
