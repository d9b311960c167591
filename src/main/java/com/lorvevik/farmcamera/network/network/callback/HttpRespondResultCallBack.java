package com.lorvevik.farmcamera.network.network.callback;

import com.lorvevik.farmcamera.network.network.entity.FailedNetEntity;

/**
 * 网络请求结果回调
 * @param <T> 结果类型，由 BaseFunction 用 Gson 解析得到
 */
public interface HttpRespondResultCallBack<T> {

    void onSuccess(T data);

    void onFailure(Throwable e, FailedNetEntity failedNetEntity);
}
