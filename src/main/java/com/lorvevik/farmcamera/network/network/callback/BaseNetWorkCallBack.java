/*
 * Leaves onSuccess to the subclass and supplies a failure handler that only writes one error log
 * line.
 */
package com.lorvevik.farmcamera.network.network.callback;

import com.lorvevik.farmcamera.network.network.entity.FailedNetEntity;
import com.lorvevik.farmcamera.utils.LogUtil;

/**
 * 回调基类。使用时写成匿名子类并给出类型参数（如 new BaseNetWorkCallBack<CityAddressEntity>(){...}），
 * BaseFunction 从子类的泛型父类读出结果类型。默认的 onFailure 只记录日志。
 */
public abstract class BaseNetWorkCallBack<T> implements HttpRespondResultCallBack<T> {

    private static final String TAG = "BaseNetWorkCallBack";

    @Override
    public void onFailure(Throwable e, FailedNetEntity failedNetEntity) {
        // failedNetEntity must not be null, while e may be; the stack trace is appended only when
        // an exception is given.
        LogUtil.error(TAG, "code: " + failedNetEntity.getCode() + " message: " + failedNetEntity.getMessage()
                + (e == null ? "" : "\n" + LogUtil.getStackTrace(e)));
    }
}
