/*
 * Retrofit service interface in which each method takes its request URL at call time through @Url.
 * Each returns the raw ResponseBody as an RxJava Observable and leaves parsing to the caller.
 */
package com.lorvevik.farmcamera.network.network;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface BaseServerApi {
    /**
     * 专供文件下载的接口
     * @return
     */
    @GET
    Observable<ResponseBody> downloadFile(@Url String url);

    /**
     * The upload overloads differ only in how parts are supplied: one part, a list of parts, a
     * name-to-body map, or two maps sent in one multipart body.
     */
    @Multipart
    @POST
    Observable<ResponseBody> upload(@Url String url, @Part MultipartBody.Part part);


    @Multipart
    @POST
    Observable<ResponseBody> upload(@Url String url, @Part List<MultipartBody.Part> part);

    @Multipart
    @POST
    Observable<ResponseBody> upload(@Url String url, @PartMap Map<String, RequestBody> params);

    @Multipart
    @POST
    Observable<ResponseBody> upload(@Url String url, @PartMap Map<String, RequestBody> params, @PartMap Map<String, RequestBody> files);

    @GET
    Observable<ResponseBody> get(@Url String url, @QueryMap Map<String, Object> params);

    @GET
    Observable<ResponseBody> get(@Url String url);

    @GET
    Observable<ResponseBody> download(@Url String url);

    @POST
    Observable<ResponseBody> post(@Url String url, @Body RequestBody body);

    @DELETE
    Observable<ResponseBody> delete(@Url String url);

    @DELETE
    Observable<ResponseBody> delete(@Url String url, @QueryMap Map<String, Object> params);

    @PUT
    Observable<ResponseBody> put(@Url String url,@Body RequestBody body);

    @HTTP(method = "DELETE",hasBody = true)
    Observable<ResponseBody> deleteBody(@Url String url,@Body RequestBody body);
}
