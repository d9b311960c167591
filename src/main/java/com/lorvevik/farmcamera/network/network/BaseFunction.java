/*
 * Converts a raw response body into the type argument declared by the callback's class, acting as
 * an RxJava mapping step. On failure it reports the error to the callback on the Android main
 * thread. It then throws HandledException, so BaseNetWorkSubscriber does not report the same
 * failure a second time.
 */
package com.lorvevik.farmcamera.network.network;

import com.lorvevik.farmcamera.network.network.callback.HttpRespondResultCallBack;
import com.lorvevik.farmcamera.network.network.entity.FailedNetEntity;
import com.lorvevik.farmcamera.utils.LogUtil;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

/**
 * 用于内部网络工程类使用，访问网络
 * @param <R> 返回类型为指定类型
 * @param <T> ResponseBody 访问网络返回的BODY
 */
public class BaseFunction<R, T extends ResponseBody> implements Function<T,R> {
    private static final String TAG = "BaseFunction";
    /**
     * apply reads the first type argument of this object's generic superclass, so the callback
     * must be an instance of a parameterized subclass, such as an anonymous class.
     */
    private HttpRespondResultCallBack mCallback;

    public BaseFunction(HttpRespondResultCallBack callbacks) {
        mCallback = callbacks;
    }

    @Override
    public R apply(T t) throws Exception {
        // Reads the whole body into memory with the platform default charset; an OkHttp body can
        // be read only once.
        String jsonResult = new String(t.bytes());
        try {
            long time = System.currentTimeMillis();
            // A callback class extending SomeCallBack<CityAddressEntity> yields CityAddressEntity;
            // a class with no parameterized superclass throws ClassCastException, which is
            // reported as other exception.
            Type resultType = ((ParameterizedType) mCallback.getClass().getGenericSuperclass()).getActualTypeArguments()[0];  //获取第一个类型参数的真实类型
            // The logged time covers only the type lookup, not the Gson parse.
            LogUtil.info(TAG,"time:"+(System.currentTimeMillis() - time)+"\n Thread:"+ Thread.currentThread());
            return new Gson().fromJson(jsonResult, resultType);
        }catch (final Exception e){
            //发现异常时候切换到主线程
            Observable.just(0)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Integer>() {
                        @Override
                        public void accept(Integer v) throws Exception {
                            // Gson's JsonSyntaxException extends JsonParseException, so malformed
                            // JSON takes this branch with PARSE_ERROR.
                            if (e instanceof JsonParseException){//json解析异常
                                Throwable throwable = new Throwable("parsing exception");
                                FailedNetEntity error = new FailedNetEntity(ExceptionHandle.Error.PARSE_ERROR,e.getMessage());
                                mCallback.onFailure(throwable,error);
                                LogUtil.error(TAG,"JsonParseException: "+ LogUtil.getStackTrace(e) +"jsonResult: "+jsonResult) ;
                            }else {//其他异常
                                mCallback.onFailure(new Throwable("other exception"),new FailedNetEntity(ExceptionHandle.Error.UNKNOWN, "other exception"));
                                LogUtil.error(TAG,"OtherException: "+LogUtil.getStackTrace(e) +"jsonResult: "+jsonResult) ;
                            }
                        }
                    });
        }

        // Reached only after a failure, once the error has been handed to the callback. The
        // exception ends the stream, and BaseNetWorkSubscriber does not report it again.
        throw new HandledException();
    }

    /**
     * A failure that apply has already handed to the callback.
     */
    static class HandledException extends Exception {
    }
}
