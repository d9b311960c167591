package com.lorvevik.farmcamera.network.network;

import android.util.Log;

import com.lorvevik.farmcamera.network.network.callback.HttpRespondResultCallBack;
import com.lorvevik.farmcamera.network.network.entity.FailedNetEntity;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 将网络请求结果分发到回调
 * @param <T> 指定类型
 */
public class BaseNetWorkSubscriber<T> implements Observer<T> {

    private static final String TAG = "BaseNetWorkSubscriber";
    private HttpRespondResultCallBack mCallback;

    public BaseNetWorkSubscriber(HttpRespondResultCallBack callback)  {
        mCallback = callback;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T data) {
        // A null item is dropped silently, so onSuccess never receives null.
        if (data != null) {
            if (mCallback != null){
                mCallback.onSuccess(data);
            }
        }
    }

    @Override
    public void onError(final Throwable e) {
        // BaseFunction has already reported its own failures.
        if (e instanceof BaseFunction.HandledException) {
            return;
        }
        // Every other error is mapped through ExceptionHandle, so the callback always gets a code
        // and message along with the raw throwable.
        ExceptionHandle.ResponseThrowable error = ExceptionHandle.handleException(e);
        final FailedNetEntity baseError = new FailedNetEntity(error.code,error.message);
        if (mCallback != null)mCallback.onFailure(e,baseError);
        Log.e("BaseNetWorkSubscriberError","Code: "+error.code+" "+"Message: "+e.toString());
    }


    @Override
    public void onComplete() {

    }

}
