/*
 * Gives callers one entry point for HTTP calls: a Builder gathers the base URL, path, parameters,
 * headers, files, cache flag, thread choice and result callback, and its build() checks the
 * required parts and returns a NetWork. Each request method is then handed that same Builder and
 * reads its fields directly. It turns them into a freshly configured NetWorkClient through
 * getDefaultBuilder, then picks the client overload that fits which fields are set. The NetWork
 * instance holds no state of its own, so one instance can serve many different builders.
 */
package com.lorvevik.farmcamera.network.network;

import android.text.TextUtils;

import com.lorvevik.farmcamera.network.network.callback.HttpRespondResultCallBack;
import com.lorvevik.farmcamera.network.network.callback.MultiUploadFileProgressListener;
import com.lorvevik.farmcamera.network.network.interceptor.CacheInterceptor;
import com.lorvevik.farmcamera.network.network.interceptor.DownloadFileInterceptor;

import java.io.File;
import java.util.Collections;
import java.util.Map;

/**
 * Http请求封装
 */

public class NetWork {
  /**
   * 获取builder
   */
  public NetWork.Builder newBuilder() {
    // The new Builder is not linked to this instance; its settings only take effect when it is
    // passed back into a request method.
    return new NetWork.Builder();
  }

  public void post(NetWork.Builder netWokBuilder) {
    // Each call builds a separate OkHttp client and Retrofit instance, each with its own
    // connection pool and interceptor chain, so nothing is shared between requests.
    NetWorkClient netWorkClient = getDefaultBuilder(netWokBuilder).build();
    // mParam is sent as a JSON body; if it is null, Gson serializes it as the JSON literal null.
    netWorkClient.post(netWokBuilder.mUrl, netWokBuilder.mParam,
            netWokBuilder.mCallBack);
  }

  public void get(NetWork.Builder netWokBuilder) {
    NetWorkClient netWorkClient = getDefaultBuilder(netWokBuilder).build();
    // Only GET forwards mRunSubThread, so only GET results can be delivered off the main thread.
    if (netWokBuilder.mParam != null) {
      netWorkClient.get(netWokBuilder.mUrl, netWokBuilder.mParam,netWokBuilder.mRunSubThread,netWokBuilder.mCallBack);
    } else {
      netWorkClient.get(netWokBuilder.mUrl, netWokBuilder.mRunSubThread, netWokBuilder.mCallBack);
    }
  }

  public void put(NetWork.Builder netWokBuilder) {
    NetWorkClient netWorkClient = getDefaultBuilder(netWokBuilder).build();
    netWorkClient.put(netWokBuilder.mUrl, netWokBuilder.mParam, netWokBuilder.mCallBack);
  }

  public void delete(NetWork.Builder netWokBuilder) {
    NetWorkClient netWorkClient = getDefaultBuilder(netWokBuilder).build();
    // A non-null map, even an empty one, takes the overload that sends the parameters along with
    // the URL.
    if (netWokBuilder.mParam != null) {
      netWorkClient.delete(netWokBuilder.mUrl, netWokBuilder.mParam, netWokBuilder.mCallBack);
    } else {
      netWorkClient.delete(netWokBuilder.mUrl, netWokBuilder.mCallBack);
    }
  }

    public void deleteBody(NetWork.Builder netWokBuilder) {
        NetWorkClient netWorkClient = getDefaultBuilder(netWokBuilder).build();
        // Unlike delete, this always sends mParam as a JSON request body.
        netWorkClient.deleteBody(netWokBuilder.mUrl, netWokBuilder.mParam, netWokBuilder.mCallBack);
    }

  public void upload(NetWork.Builder netWokBuilder) {
    NetWorkClient netWorkClient = getDefaultBuilder(netWokBuilder).build();
    // An empty files map passes this check; in the params branch it then reaches the client as a
    // null part map.
    if (netWokBuilder.mFiles == null && netWokBuilder.mFile == null) {
      throw new IllegalArgumentException("upload method file cannot be null");
    } else {
      // With params, the files map is sent along with them, or else the single file under the
      // form field name "file". Without params, a single file takes precedence over the files map
      // when both are set.
      if (netWokBuilder.mParam != null) {
        netWorkClient.upload(netWokBuilder.mUrl, netWokBuilder.mFiles != null ? netWokBuilder.mFiles
                : Collections.singletonMap("file", netWokBuilder.mFile), netWokBuilder.mParam,
                netWokBuilder.mCallBack, netWokBuilder.mMultiUploadFileProgressListener);
      } else {
        // upload file to server
        if(netWokBuilder.mFile != null){
          netWorkClient.upload(netWokBuilder.mUrl, netWokBuilder.mFile,
              netWokBuilder.mCallBack, netWokBuilder.mMultiUploadFileProgressListener);
        }else{
          netWorkClient.upload(netWokBuilder.mUrl, netWokBuilder.mFiles,
              netWokBuilder.mCallBack, netWokBuilder.mMultiUploadFileProgressListener);
        }
      }
    }
  }

  /**
   * 下载文件
   */
  public void download(NetWork.Builder netWokBuilder) {
    NetWorkClient.Builder builder = getDefaultBuilder(netWokBuilder);
    // The download interceptor must be attached before build(), because the client only reads its
    // interceptors while it is being built.
    builder.addDownloadFileFactory(DownloadFileInterceptor.create());
    NetWorkClient netWorkClient = builder.build();
    netWorkClient.download(netWokBuilder.mUrl,netWokBuilder.mCallBack);

  }

  /**
   * Holds the configuration shared by every request: base URL, optional header interceptor and
   * optional cache. The returned builder is not yet built, so callers such as download can add
   * more before calling build().
   */
  public NetWorkClient.Builder getDefaultBuilder(NetWork.Builder netWokBuilder) {
    if(netWokBuilder == null){
      throw new IllegalArgumentException("builder is null");
    }
    NetWorkClient.Builder builder = new NetWorkClient.Builder(netWokBuilder.mBaseUrl);

    if(netWokBuilder.mHeader != null){
      builder = builder.addHeader(netWokBuilder.mHeader);
    }

    if(netWokBuilder.mCache){
      // This only switches caching on; the client's build() then sets up a disk cache and adds its
      // own CacheInterceptor.
      builder.addCacheFactory(CacheInterceptor.create());
    }
    return builder;
  }

  /**
   * The fields are package-private so NetWork can read them directly. build() checks only the base
   * URL, the path and the callback; the request methods read whatever is set without checking
   * again.
   */
  public static class Builder {

    // http base url
    String mBaseUrl;
    // url of interface will access
    String mUrl;
    // http request param
    Map<String, Object> mParam;
    // http request header
    Map<String, String> mHeader;
    // upload some file(s) to service
    Map<String, File> mFiles;
    // upload single file to service
    File mFile;
    // default value is false
    boolean mCache = false;
    // whether the result is delivered on the sub-thread, default value is false
    boolean mRunSubThread = false;
    // http respond result callback
    HttpRespondResultCallBack mCallBack;
    // progress listener of upload files
    MultiUploadFileProgressListener mMultiUploadFileProgressListener;

    /**
     * baseUrl 一定要以 / 结尾
     */
    public NetWork.Builder baseUrl(String baseUrl) {
      mBaseUrl = baseUrl;
      return this;
    }

    public NetWork.Builder url(String url) {
      mUrl = url;
      return this;
    }

    public NetWork.Builder param(Map<String, Object> param) {
      mParam = param;
      return this;
    }

    public NetWork.Builder header(Map<String, String> header) {
      mHeader = header;
      return this;
    }

    public NetWork.Builder files(Map<String, File> files) {
      mFiles = files;
      return this;
    }

    public NetWork.Builder file(File file) {
      mFile = file;
      return this;
    }

    public NetWork.Builder cache(boolean cache) {
      mCache = cache;
      return this;
    }

    public NetWork.Builder runSubThread(boolean runSubThread){
      mRunSubThread = runSubThread;
      return this;
    }

    public NetWork.Builder callBack(HttpRespondResultCallBack callBack) {
      mCallBack = callBack;
      return this;
    }

    public NetWork.Builder addMultiUploadFileProgressListener(MultiUploadFileProgressListener multiUploadFileProgressListener) {
      mMultiUploadFileProgressListener = multiUploadFileProgressListener;
      return this;
    }

    public NetWork build() {
      // TextUtils.isEmpty treats both null and "" as missing, so either one throws here.
      if (TextUtils.isEmpty(mBaseUrl)) {
        throw new IllegalArgumentException("baseUrl is null");
      }
      if (TextUtils.isEmpty(mUrl)) {
        throw new IllegalArgumentException("url is null");
      }
      if (mCallBack == null) {
        throw new IllegalArgumentException("HttpRespondResultCallBack is null");
      }
      return new NetWork();
    }
  }
}
