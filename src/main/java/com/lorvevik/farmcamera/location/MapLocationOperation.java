/*
 * Wraps one location client. setInterval and setAccuracyLevel collect options in one
 * AMapLocationClientOption, which is applied only when start() runs, so option changes made
 * afterwards take effect on the next start(). Each result is passed to whichever listener is set
 * at that moment. If creating the client throws, the client stays null; start, stop and destroy
 * check for null, so they then do nothing, as they also do after destroy().
 */
package com.lorvevik.farmcamera.location;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.lorvevik.farmcamera.utils.LogUtil;

/**
 * 高德定位的封装。用户同意隐私政策之前定位客户端创建失败，这时 start/stop 什么也不做。
 */
public class MapLocationOperation {

    private static final String TAG = "MapLocationOperation";

    /**
     * 定位精度
     */
    public enum AccuracyLevel {
        // 高精度：GPS 和网络定位
        HEIGHT
    }

    /**
     * 每次定位结果在主线程回调
     */
    public interface OnMapLocationChangedListener {
        void onMapLocationChanged(AMapLocation aMapLocation);
    }

    private AMapLocationClient mClient;
    private final AMapLocationClientOption mOption = new AMapLocationClientOption();
    private OnMapLocationChangedListener mListener;

    public MapLocationOperation(Context context) {
        try {
            // The application context is used so the client does not keep an activity alive.
            mClient = new AMapLocationClient(context.getApplicationContext());
            // The listener field is read on each result, so it can be set or replaced after
            // construction; while it is null, results are dropped.
            mClient.setLocationListener(aMapLocation -> {
                if (mListener != null) {
                    mListener.onMapLocationChanged(aMapLocation);
                }
            });
        } catch (Exception e) {
            LogUtil.error(TAG, "AMapLocationClient create failed: " + LogUtil.getStackTrace(e));
        }
    }

    public void setInterval(long interval) {
        mOption.setInterval(interval);
    }

    public void setAccuracyLevel(AccuracyLevel level) {
        // HEIGHT is the only level; a null level leaves the option's mode unchanged.
        if (level == AccuracyLevel.HEIGHT) {
            mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        }
    }

    public void setMapLocationChangedListener(OnMapLocationChangedListener listener) {
        mListener = listener;
    }

    public void start() {
        if (mClient != null) {
            // The option is set again on every start so changes made since the last start are
            // applied.
            mClient.setLocationOption(mOption);
            mClient.startLocation();
        }
    }

    public void stop() {
        if (mClient != null) {
            mClient.stopLocation();
        }
    }

    public void destroy() {
        if (mClient != null) {
            mClient.onDestroy();
            // Clearing the client turns later start, stop and destroy calls into no-ops instead of
            // using a destroyed client.
            mClient = null;
        }
    }
}
