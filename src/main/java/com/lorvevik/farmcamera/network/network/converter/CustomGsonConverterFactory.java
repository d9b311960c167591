/*
 * Retrofit converter factory that passes response and request conversion to one
 * GsonConverterFactory built with default Gson settings, so it converts exactly as that factory
 * does.
 */
package com.lorvevik.farmcamera.network.network.converter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Gson 转换器，交给 retrofit 的 GsonConverterFactory 处理
 */
public class CustomGsonConverterFactory extends Converter.Factory {

    /**
     * Created once per factory instance with default Gson settings and shared by both converter
     * methods.
     */
    private final GsonConverterFactory mFactory = GsonConverterFactory.create();

    public static CustomGsonConverterFactory create() {
        return new CustomGsonConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Returns the Gson factory's converter, which Retrofit uses to turn a response body into
        // the declared result type, such as CityAddressEntity.
        return mFactory.responseBodyConverter(type, annotations, retrofit);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        // Same on the request side: an annotated body parameter is serialised to JSON by Gson.
        return mFactory.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
    }
}
