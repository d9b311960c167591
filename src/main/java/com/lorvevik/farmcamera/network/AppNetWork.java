/*
 * Turns a relative path plus an optional domain, headers, parameters or files into a
 * NetWork.Builder request and starts it. Nothing is returned, and success or failure reach only
 * the callback. Short overloads forward to fuller ones, while each full form builds its own
 * request. All of them use getBaseUrl for the base URL and getHeader for headers, and every
 * request has caching switched off.
 */
package com.lorvevik.farmcamera.network;

import com.lorvevik.farmcamera.network.network.NetWork;
import com.lorvevik.farmcamera.network.network.callback.BaseNetWorkCallBack;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class AppNetWork {

    /**
     * Standard HTTP status values: 200 is OK and 401 is Unauthorized.
     */
    public static final int NET_SUCCESS_CODE = 200;
    public static final int NET_PERMISSION_CODE = 401;

    /**
     * Shortest GET, with no headers, parameters or domain; it reaches the full get through the
     * header overload.
     */
    public static void get(String dynamicUrl,BaseNetWorkCallBack callback){
        get(dynamicUrl,null,callback);
    }
    public static void get(String dynamicUrl,Map<String,String> header,BaseNetWorkCallBack callback){
        get(dynamicUrl,null,header,null,callback);
    }

    /**
     * This is the only method that takes a domain and the only one that sets runSubThread(false).
     * Every other method passes null, which gives the base URL of the setting farmcamera.api.url.
     */
    public static void get(String dynamicUrl, String domain, Map<String,String> header, Map<String,Object> params,BaseNetWorkCallBack callback){
        // The builder holds all request settings; build() creates the NetWork object, and the same
        // builder is handed back to its get to run the call.
        NetWork.Builder builder = new NetWork.Builder()
                .baseUrl(getBaseUrl(domain))
                .url(dynamicUrl)
                .param(params)
                .cache(false)
                .header(getHeader(header))
                .runSubThread(false)
                .callBack(callback);
        builder.build().get(builder);
    }

    public static void get(String dynamicUrl,Map<String,String> header,Map<String,Object> params,BaseNetWorkCallBack callback){
        get(dynamicUrl,null,header,params,callback);
    }

    /**
     * POST whose only headers are the ones getHeader adds.
     */
    public static void post(String dynamicUrl, Map<String,Object> params, BaseNetWorkCallBack callback){
        post(dynamicUrl,null,params,callback);
    }

    /**
     * Multipart upload of a map of files to the API base URL; the only headers are the ones
     * getHeader adds.
     */
    public static void uploadFile(String dynamicUrl, Map<String, File> file, BaseNetWorkCallBack callback){
        NetWork.Builder builder = new NetWork.Builder()
                .baseUrl(getBaseUrl(null))
                .url(dynamicUrl)
                .files(file)
                .cache(false)
                .header(getHeader(null))
                .callBack(callback);
        builder.build().upload(builder);
    }

    /**
     * Single-file variant, which sets file instead of files on the builder.
     */
    public static void uploadFile(String dynamicUrl, File file, BaseNetWorkCallBack callback){
        NetWork.Builder builder = new NetWork.Builder()
                .baseUrl(getBaseUrl(null))
                .url(dynamicUrl)
                .file(file)
                .cache(false)
                .header(getHeader(null))
                .callBack(callback);
        builder.build().upload(builder);
    }

    public static void post(String dynamicUrl, Map<String,String> header, Map<String,Object> params, BaseNetWorkCallBack callback){
        NetWork.Builder builder = new NetWork.Builder()
                .baseUrl(getBaseUrl(null))
                .url(dynamicUrl)
                .param(params)
                .cache(false)
                .header(getHeader(header))
                .callBack(callback);
        builder.build().post(builder);
    }

    /**
     * Both DELETE variants forward with null headers; the two full forms differ only in calling
     * NetWork's delete or deleteBody.
     */
    public static void delete(String dynamicUrl,Map<String,Object> params, BaseNetWorkCallBack callback){
        delete(dynamicUrl,null,params,callback);
    }

    public static void deleteBody(String dynamicUrl,Map<String,Object> params, BaseNetWorkCallBack callback){
        deleteBody(dynamicUrl,null,params,callback);
    }

    public static void delete(String dynamicUrl,Map<String,String> header, Map<String,Object> params, BaseNetWorkCallBack callback){
        NetWork.Builder builder = new NetWork.Builder()
                .baseUrl(getBaseUrl(null))
                .url(dynamicUrl)
                .param(params)
                .cache(false)
                .header(getHeader(header))
                .callBack(callback);
        builder.build().delete(builder);
    }

    public static void deleteBody(String dynamicUrl,Map<String,String> header,Map<String,Object> params, BaseNetWorkCallBack callback){
        NetWork.Builder builder = new NetWork.Builder()
                .baseUrl(getBaseUrl(null))
                .url(dynamicUrl)
                .param(params)
                .cache(false)
                .header(getHeader(header))
                .callBack(callback);
        builder.build().deleteBody(builder);
    }

    /**
     * Null gives the setting farmcamera.api.url (a Java system property, read on each call), whose
     * default is AppUrlUtils.GAGO_SDK_BASE_URL; empty gives an empty base URL; any other value is
     * used as is.
     */
    private static String getBaseUrl(String domain){
        // Because AppUrlUtils.GAGO_SDK_BASE_URL is empty, a null domain with the property unset
        // gives an empty base URL, the same result as an empty domain.
        String baseUrl = "";
        if (domain == null){
            baseUrl = System.getProperty("farmcamera.api.url", AppUrlUtils.GAGO_SDK_BASE_URL);
        }else if (!domain.equals("")){
            baseUrl = domain;
        }
        return baseUrl;
    }

    private static Map getHeader(Map<String,String> header){
        // A non-null map belongs to the caller and is changed in place, so a map reused across
        // calls keeps the entries added here.
        if (header == null)header = new HashMap<>();
        // Content-Type is always overwritten with JSON, even if the caller set another value.
        header.put("Content-Type","application/json; charset=utf-8");
        // A caller's token is kept, and otherwise an empty token header is added; for example,
        // {token: abc} stays abc, while {} gains a token with an empty value.
        if (!header.containsKey("token")){
            header.put("token","");
        }
        return header;
    }
}
