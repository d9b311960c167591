/*
 * Sends HTTP requests through a Retrofit-generated BaseServerApi and reports the outcome to an
 * HttpRespondResultCallBack. Each public method turns its arguments into OkHttp request bodies or
 * multipart parts, calls the matching API method, maps the result through BaseFunction, applies a
 * scheduler transformer and subscribes a BaseNetWorkSubscriber. Requests start as soon as the
 * method is called, and nothing is returned to the caller. Because the constructor is private,
 * instances come only from the nested Builder. That builder assembles the OkHttp client
 * (interceptors, optional disk cache, timeouts, connection pool) and then Retrofit (Gson
 * converter, async RxJava 2 call adapter, base URL) before creating the API.
 */
package com.lorvevik.farmcamera.network.network;

import com.lorvevik.farmcamera.network.network.callback.HttpRespondResultCallBack;
import com.lorvevik.farmcamera.network.network.callback.MultiUploadFileProgressListener;
import com.lorvevik.farmcamera.network.network.converter.CustomGsonConverterFactory;
import com.lorvevik.farmcamera.network.network.interceptor.CacheInterceptor;
import com.lorvevik.farmcamera.network.network.interceptor.DecorateHeaderInterceptor;
import com.lorvevik.farmcamera.network.network.interceptor.DownloadFileInterceptor;
import com.lorvevik.farmcamera.network.network.interceptor.NotNetWorkInterceptor;
import com.lorvevik.farmcamera.network.network.interceptor.RequestComInterceptor;
import com.lorvevik.farmcamera.network.network.interceptor.UploadFileInterceptor;
import com.lorvevik.farmcamera.network.network.request.UploadFileProcessManager;
import com.lorvevik.farmcamera.network.network.request.UploadFileRequestBody;
import com.lorvevik.farmcamera.utils.LogUtil;
import com.lorvevik.farmcamera.utils.StorageUtils;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.ConnectionPool;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class NetWorkClient {
    /**
     * Used as the log tag when displayFile finds no files.
     */
    private static final String TAG = NetWorkClient.class.getName();

    // json data type
    private MediaType mJsonMediaType;
    // upload files data type
    private MediaType mDataMediaType;
    // base service's api
    private BaseServerApi mServerApi;

    private NetWorkClient(BaseServerApi serverApi) {
        // The JSON type is used for post, put and deleteBody bodies. The multipart type is used
        // for every file body and every form field made by generateRequestBody.
        mJsonMediaType = MediaType.parse("application/json; charset=utf-8");
        mDataMediaType = MediaType.parse("multipart/form-data");

        this.mServerApi = serverApi;
    }

    public void post(String url, Map param, final HttpRespondResultCallBack callBack) {
        final Gson gson = new Gson();
        // A new Gson is made on every call, and the whole parameter map becomes the request body.
        String json = gson.toJson(param);
        RequestBody request = RequestBody.create(mJsonMediaType, json);
        // The request starts when subscribe is called, so the callback receives the result
        // asynchronously, on the main thread with this transformer.
        mServerApi.post(url, request)
                .map(new BaseFunction<>(callBack))
                .compose(observableTransformer())
                .subscribe(new BaseNetWorkSubscriber(callBack));
    }

    /**
     * When runSubThread is true, the callback runs on a background thread and must not touch views
     * directly.
     */
    public void get(String url,boolean runSubThread, HttpRespondResultCallBack callBack) {
        mServerApi.get(url)
                .map(new BaseFunction<>(callBack))
                .compose(observableTransformer(runSubThread))
                .subscribe(new BaseNetWorkSubscriber(callBack));
    }

    public void get(String url, Map<String, Object> paramsMap,boolean runSubThread, HttpRespondResultCallBack callBack) {
        // paramsMap is handed to the API's GET method along with the URL, unlike post and put,
        // which serialize it into a body.
        mServerApi.get(url,paramsMap)
                .map(new BaseFunction<>(callBack))
                .compose(observableTransformer(runSubThread))
                .subscribe(new BaseNetWorkSubscriber(callBack));
    }

    public void upload(String url, Map<String, File> files, Map<String, Object> paramsMap, final
    HttpRespondResultCallBack callBack, MultiUploadFileProgressListener multiUploadFileProgressListener) {
        // Files become progress-reporting bodies and parameters become plain-text form parts. If
        // files is empty, displayFile returns null instead of a map.
        mServerApi.upload(url, displayFile(files, multiUploadFileProgressListener), generateRequestBody(paramsMap))
                .map(new BaseFunction<>(callBack))
                .compose(observableTransformer())
                .subscribe(new BaseNetWorkSubscriber(callBack));
    }


    /**
     * 下载文件
     */
    public void download(String url, HttpRespondResultCallBack callBack){
        // The base-URL-relative path is passed as it is; the download interceptor added by the
        // caller takes part in handling the response.
        mServerApi.download(url)
                .map(new BaseFunction<>(callBack))
                .compose(observableTransformer())
                .subscribe(new BaseNetWorkSubscriber(callBack));
    }


    /**
     * upload multi file
     */
    public void upload(String url, Map<String, File> files, final HttpRespondResultCallBack callBack, MultiUploadFileProgressListener multiUploadFileProgressListener) {
        // The map keys are not sent. Every part goes under the form field "files", named after the
        // file itself, so two files with the same name arrive with identical part headers.
        Set<Map.Entry<String, File>> entrySet = files.entrySet();

        Iterator<Map.Entry<String, File>> in = entrySet.iterator();

        // Sized to the map, because exactly one part is added per entry.
        List<MultipartBody.Part> parts = new ArrayList<>(files.size());

        while (in.hasNext()) {
            Map.Entry<String, File> entry = in.next();

            // A File-backed body reads the file's contents when the request is written, not here.
            RequestBody fileBody = RequestBody.create(mDataMediaType, entry.getValue());

            MultipartBody.Part part = MultipartBody.Part.createFormData("files", entry.getValue().getName(),
                    fileBody);
            parts.add(part);
        }
        mServerApi.upload(url, parts)
                .map(new BaseFunction<>(callBack))
                .compose(observableTransformer())
                .subscribe(new BaseNetWorkSubscriber(callBack));
    }

    /**
     * upload single file
     */
    public void upload(String url, File file, final HttpRespondResultCallBack callBack, MultiUploadFileProgressListener multiUploadFileProgressListener) {
        // The part uses the fixed form field name "file" and the file's own name, for example
        // photo.jpg is sent as field file with filename photo.jpg.
        RequestBody fileBody = RequestBody.create(mDataMediaType, file);

        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(),
                fileBody);

        mServerApi.upload(url, part)
                .map(new BaseFunction<>(callBack))
                .compose(observableTransformer())
                .subscribe(new BaseNetWorkSubscriber(callBack));
    }

    public void put(String url, Map param, HttpRespondResultCallBack callBack) {
        final Gson gson = new Gson();
        String json = gson.toJson(param);
        RequestBody request = RequestBody.create(mJsonMediaType, json);
        // Same JSON body handling as post, sent with the PUT method.
        mServerApi.put(url, request)
                .map(new BaseFunction<>(callBack))
                .compose(observableTransformer())
                .subscribe(new BaseNetWorkSubscriber(callBack));
    }

    public void delete(String url, HttpRespondResultCallBack callBack) {
        // A DELETE with no parameters and no body.
        mServerApi.delete(url)
                .map(new BaseFunction<>(callBack))
                .compose(observableTransformer())
                .subscribe(new BaseNetWorkSubscriber(callBack));
    }

    public void delete(String url, Map<String, Object> paramsMap, HttpRespondResultCallBack callBack) {
        // The map goes to the API's DELETE method as it is; deleteBody is the variant that sends
        // parameters as a JSON body instead.
        mServerApi.delete(url, paramsMap)
                .map(new BaseFunction<>(callBack))
                .compose(observableTransformer())
                .subscribe(new BaseNetWorkSubscriber(callBack));
    }

    public void deleteBody(String url, Map<String, Object> paramsMap, HttpRespondResultCallBack callBack) {
        Gson gson = new Gson();
        String json = gson.toJson(paramsMap);
        RequestBody request = RequestBody.create(mJsonMediaType, json);
        // The parameters are serialized to JSON as in post, but sent with the DELETE method.
        mServerApi.deleteBody(url, request)
                .map(new BaseFunction<>(callBack))
                .compose(observableTransformer())
                .subscribe(new BaseNetWorkSubscriber(callBack));
    }

    /**
     * Work is always subscribed on the io scheduler. Only when runSubThread is false are results
     * moved to the main thread, so the map and subscriber run on whichever background thread
     * emits.
     */
    private <T> ObservableTransformer<T, T> observableTransformer(final boolean runSubThread) {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
              if(runSubThread){
                return upstream.subscribeOn(Schedulers.io());
              }else{
                return upstream.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
              }

            }
        };
    }

    /**
     * The fixed-scheduler version used by every call except get: results always reach the callback
     * on the Android main thread.
     */
    private <T> ObservableTransformer<T, T> observableTransformer() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                return upstream.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * Wraps the files into progress-reporting request bodies keyed for multipart upload.
     */
    private HashMap<String, RequestBody> displayFile(Map<String, File> files, MultiUploadFileProgressListener multiUploadFileProgressListener) {
        // An empty map gives null rather than an empty map. Callers such as the params upload pass
        // that null straight to the API.
        if (files.size() <= 0) {
            LogUtil.debug(TAG, "[displayFile] upload no found file!");
            return null;
        }
        HashMap<String, RequestBody> bodyMap = new HashMap<>();

        Set<Map.Entry<String, File>> entrySet = files.entrySet();

        // files 的键作为key，RequestBody作为value
        Map<String, RequestBody> uploadFileRequestBodyMap = new HashMap<>();
        // Bodies are keyed by the files map's keys, so two files with the same name keep their own
        // bodies.
        for (Map.Entry<String, File> entry : entrySet) {
            File file = entry.getValue();
            RequestBody requestBody = RequestBody.create(mDataMediaType, file);
            uploadFileRequestBodyMap.put(entry.getKey(), requestBody);
        }

        // The manager receives this map before the bodies are wrapped, so both loops must use the
        // same keys.
        UploadFileProcessManager uploadFileProcessManager = new UploadFileProcessManager(uploadFileRequestBodyMap, multiUploadFileProgressListener);

        // 在uploadFileRequestBodyMap追加文件名称和追加UploadFileRequestBody
        for (Map.Entry<String, File> entry : entrySet) {
            String key = entry.getKey();
            String filename = entry.getValue().getName();
            RequestBody requestBody = uploadFileRequestBodyMap.get(key);
            // Each base body is wrapped so that writing it reports progress through the shared
            // manager, which knows every body and can track the upload as a whole.
            UploadFileRequestBody uploadFileRequestBody = new UploadFileRequestBody(filename, requestBody, uploadFileProcessManager);
            // residential-4\"; filename=\"2.jpg (文件上传时的键)
            bodyMap.put(key + "\"; filename=\"" + filename, uploadFileRequestBody);
        }

        return bodyMap;
    }

    /**
     * Each parameter becomes its own text body: null values become "", and others go through
     * String.valueOf, so 42 becomes "42". All of them are labeled multipart/form-data rather than
     * text.
     */
    private Map<String, RequestBody> generateRequestBody(Map<String, Object> requestDataMap) {
        Map<String, RequestBody> requestBodyMap = new HashMap<>();
        Set<String> keys = requestDataMap.keySet();
        for (String key : keys) {
            RequestBody body = RequestBody.create(mDataMediaType, requestDataMap.get(key) == null ? "" : String.valueOf(requestDataMap.get(key)));
            requestBodyMap.put(key, body);
        }
        return requestBodyMap;
    }

    /**
     * All timeouts are in seconds. Except for addHeader, every setting is only stored here and
     * applied in build(), which also adds interceptors to the shared OkHttp builder, so build() is
     * meant to be called once per Builder.
     */
    public static class Builder {
        private DownloadFileInterceptor mDownloadFileFactory;
        private String mBaseUrl;
        private Retrofit mRetrofit;
        private OkHttpClient mOkHttpClient;
        private int mTimeOut;// 超时时长 默认30秒
        private int mWriteTimeout;// 写入超时时长 默认600秒
        private int mReadTimeout;// 读取超时时长 默认300秒
        private CustomGsonConverterFactory mCustomGsonConverterFactory;
        private RxJava2CallAdapterFactory mJavaCallAdapterFactory;
        private UploadFileInterceptor mUploadFileFactory;
        private CacheInterceptor mCacheFactory;
        private BaseServerApi mServerApi;

        private Retrofit.Builder mRetrofitBuilder;
        private OkHttpClient.Builder mOkHttpClientBuilder;

        /**
         * The "" set here is overwritten straight away by initDefaultConfig. The defaults give 30
         * s to connect, 600 s to write and 300 s to read.
         */
        public Builder(String baseUrl) {
            this.mBaseUrl = "";
            this.mTimeOut = 30;
            this.mWriteTimeout = 600;
            this.mReadTimeout = 300;
            mRetrofitBuilder = new Retrofit.Builder();
            mOkHttpClientBuilder = new OkHttpClient.Builder();
            initDefaultConfig(baseUrl);
        }

        /**
         * Every client gets the custom Gson converter and the async RxJava 2 adapter by default.
         * Setting either factory to null afterwards leaves it out of Retrofit in build().
         */
        private void initDefaultConfig(String baseUrl) {
            this.baseUrl(baseUrl);
            this.addCustomGsonConverterFactory(CustomGsonConverterFactory.create());
            this.addRxJavaCallAdapterFactory(RxJava2CallAdapterFactory.createAsync());
        }

        public Builder baseUrl(String baseUrl) {
            this.mBaseUrl = baseUrl;
            return this;
        }

        /**
         * Only the connect timeout can be changed; the read and write timeouts keep their
         * constructor values.
         */
        public Builder timeOut(int time) {
            this.mTimeOut = time;
            return this;
        }

        public Builder addCustomGsonConverterFactory(CustomGsonConverterFactory customGsonConverterFactory) {
            this.mCustomGsonConverterFactory = customGsonConverterFactory;
            return this;
        }

        public Builder addRxJavaCallAdapterFactory(RxJava2CallAdapterFactory javaCallAdapterFactory) {
            this.mJavaCallAdapterFactory = javaCallAdapterFactory;
            return this;
        }

        public Builder addUploadFileFactory(UploadFileInterceptor uploadFileFactory) {
            this.mUploadFileFactory = uploadFileFactory;
            return this;
        }

        public Builder addDownloadFileFactory(DownloadFileInterceptor downloadFileFactory) {
            this.mDownloadFileFactory = downloadFileFactory;
            return this;
        }

        public Builder addCacheFactory(CacheInterceptor cacheFactory) {
            this.mCacheFactory = cacheFactory;
            return this;
        }

        public Builder client(OkHttpClient client) {
            this.mOkHttpClient = client;
            return this;
        }


        public Builder addHeader(Map<String, String> headerMap) {
            // The interceptor is added at once, so header decoration runs before the
            // common-parameter and network-check interceptors that build() adds later.
            mOkHttpClientBuilder.addInterceptor(new DecorateHeaderInterceptor(headerMap));
            return this;
        }

        private Cache provideCache() {
            // The cache lives in cache/net under the storage directory and is capped at 10 * 1024
            // * 1024 = 10,485,760 bytes.
            final String path = StorageUtils.getStorage().getPath() + "/cache/net";
            return new Cache(new File(path), 10 * 1024 * 1024); // Set max cache size is 10M.
        }

        /**
         * OkHttp runs application interceptors in the order they were added: any header
         * interceptor, then common parameters, the network check, upload, cache and download.
         */
        public NetWorkClient build() {
            // 添加公用参数

            this.mOkHttpClientBuilder.addInterceptor(RequestComInterceptor.create());
            // 是否有网络
            this.mOkHttpClientBuilder.addInterceptor(NotNetWorkInterceptor.create());

            if (mCustomGsonConverterFactory != null) {
                this.mRetrofitBuilder.addConverterFactory(mCustomGsonConverterFactory);
            }
            if (mUploadFileFactory != null) {
                this.mOkHttpClientBuilder.addInterceptor(mUploadFileFactory);
            }
            if (mCacheFactory != null) {
                // mCacheFactory is only checked for null; the interceptor actually added is a
                // fresh CacheInterceptor.create(), not the stored one.
                this.mOkHttpClientBuilder.cache(this.provideCache());
                this.mOkHttpClientBuilder.addInterceptor(CacheInterceptor.create());
            }
            if (mDownloadFileFactory != null) {
                this.mOkHttpClientBuilder.addInterceptor(mDownloadFileFactory);
            }
            mOkHttpClientBuilder.connectTimeout(this.mTimeOut, TimeUnit.SECONDS);
            mOkHttpClientBuilder.readTimeout(this.mReadTimeout, TimeUnit.SECONDS);
            mOkHttpClientBuilder.writeTimeout(this.mWriteTimeout, TimeUnit.SECONDS);
            mOkHttpClientBuilder.connectionPool(new ConnectionPool(5, 30, TimeUnit.SECONDS)); // 连接池最大数量为5 保持活动时间为30秒

            // The client is built only after all interceptors, timeouts and the pool are set, so
            // later changes to the OkHttp builder do not reach it. A client handed to client() is
            // used as it is.
            if (mOkHttpClient == null) {
                mOkHttpClient = mOkHttpClientBuilder.build();
            }

            if (mJavaCallAdapterFactory != null) {
                this.mRetrofitBuilder.addCallAdapterFactory(mJavaCallAdapterFactory);
            }
            // If mBaseUrl is null, no base URL is set and Retrofit's build() throws because one is
            // required.
            if (mBaseUrl != null) {
                this.mRetrofitBuilder.baseUrl(mBaseUrl);
            }
            this.mRetrofitBuilder.client(mOkHttpClient);

            mRetrofit = mRetrofitBuilder.build();
            // Retrofit builds the proxy that turns each BaseServerApi method call into an
            // Observable over this OkHttp client.
            mServerApi = mRetrofit.create(BaseServerApi.class);

            return new NetWorkClient(mServerApi);
        }

    }
}
