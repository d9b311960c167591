/*
 * Collects the data stamped on photos and builds the watermark text from it. initLocation fills
 * the coordinate and address fields from a single location fix and shows the watermark at once. If
 * the fix has a city code, getWeatherNow fetches the weather, stores it and shows the watermark
 * again. getWaterMarkText reads those fields, together with the toggles and values stored in
 * SpConstant, each time it is called.
 */
package com.lorvevik.farmcamera.presenter;

import android.text.TextUtils;

import com.lorvevik.farmcamera.base.BasePresenter;
import com.lorvevik.farmcamera.constant.SpConstant;
import com.lorvevik.farmcamera.entity.CurrentWeatherEntity;
import com.lorvevik.farmcamera.iview.ICameraView;
import com.lorvevik.farmcamera.location.MapLocationOperation;
import com.lorvevik.farmcamera.model.CameraModel;
import com.lorvevik.farmcamera.model.i.ICameraModel;
import com.lorvevik.farmcamera.network.network.callback.BaseNetWorkCallBack;
import com.lorvevik.farmcamera.network.network.entity.FailedNetEntity;
import com.lorvevik.farmcamera.utils.DoubleUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CameraPresenter extends BasePresenter<ICameraView, ICameraModel> {

    /**
     * These stay empty until a location fix arrives; getWaterMarkText prints whatever they hold at
     * the time, so early watermarks show blank values.
     */
    public String mLong = "";
    public String mLat = "";
    public String mAddress = "";
    /**
     * Filled only by a successful weather reply with at least one live entry, in the form "Sunny
     * 25°".
     */
    public String mWeather = "";

    public MapLocationOperation mOperation;

    public CameraPresenter() {
        registerModel(new CameraModel());
    }

    public void getWeatherNow(String cityCode) {
        getModel().getWeatherData(cityCode, new BaseNetWorkCallBack<CurrentWeatherEntity>() {
            @Override
            public void onSuccess(CurrentWeatherEntity currentWeatherEntity) {
                if (getView() == null) {
                    return;
                }

                if (currentWeatherEntity.getLives() != null && !currentWeatherEntity.getLives().isEmpty()) {
                    CurrentWeatherEntity.LivesBean bean = currentWeatherEntity.getLives().get(0);
                    mWeather = bean.getWeather() + " " + bean.getTemperature() + "°";
                    getView().showWatermark(getWaterMarkText());
                }
            }

            @Override
            public void onFailure(Throwable e, FailedNetEntity failedNetEntity) {
                // A failed weather lookup leaves mWeather as it was and does not re-render the
                // watermark.
                super.onFailure(e, failedNetEntity);
            }
        });
    }

    public void initLocation() {
        // This needs an attached view. Updates are requested every 1000 ms, but the listener stops
        // after the first non-null fix, so this is a one-shot lookup. A lookup still running from
        // an earlier call is released first.
        if (mOperation != null) {
            mOperation.destroy();
        }
        mOperation = new MapLocationOperation(getView().getContext());
        mOperation.setInterval(1000);
        mOperation.setAccuracyLevel(MapLocationOperation.AccuracyLevel.HEIGHT);
        mOperation.setMapLocationChangedListener(aMapLocation -> {
            // A null report, or one that comes after the view is gone, is ignored and does not stop
            // updates.
            if (aMapLocation == null || getView() == null) {
                return;
            }

            mLat = String.valueOf(aMapLocation.getLatitude());
            mLong = String.valueOf(aMapLocation.getLongitude());
            mAddress = aMapLocation.getAddress();
            // Rendered straight away with the new location, so the watermark need not wait for the
            // weather; the weather reply re-renders it later.
            getView().showWatermark(getWaterMarkText());

            // A fix without a city code skips the weather request, leaving the weather line empty
            // or at its last value.
            if (!TextUtils.isEmpty(aMapLocation.getCityCode())) {
                getWeatherNow(aMapLocation.getCityCode());
            }

            mOperation.stop();
        });

        mOperation.start();
    }

    public String getWaterMarkText() {
        long currentTime = System.currentTimeMillis();
        // Formatted at call time to the minute, so each re-render also refreshes the time shown.
        String timeStr = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(currentTime));

        // Each enabled part becomes one line ending in a newline, in a fixed order: name, time,
        // longitude, latitude, location, weather, then the remark, which has no newline after it.
        // With only the name and weather toggles on, name "Farm A" and weather "Sunny 25°" give
        // "Farm A", a newline, "天气：Sunny 25°" and a newline. With every toggle off the result is
        // empty.
        StringBuilder builder = new StringBuilder();
        if (SpConstant.getWatermarkNameShow()) {
            builder.append(SpConstant.getWatermarkName()).append("\n");
        }

        if (SpConstant.getWatermarkTimeShow()) {
            builder.append("时间：").append(timeStr).append("\n");
        }

        if (SpConstant.getWatermarkLonShow()) {
            builder.append("经度：").append(DoubleUtil.pointSix(mLong)).append("\n");
        }

        if (SpConstant.getWatermarkLatShow()) {
            builder.append("纬度：").append(DoubleUtil.pointSix(mLat)).append("\n");
        }

        if (SpConstant.getWatermarkAddressShow()) {
            builder.append("位置：").append(mAddress).append("\n");
        }

        if (SpConstant.getWatermarkWeatherShow()) {
            builder.append("天气：").append(mWeather).append("\n");
        }

        if (SpConstant.getWatermarkMakerShow()) {
            builder.append("备注：").append(SpConstant.getWatermarkMaker());
        }

        return builder.toString();
    }

    @Override
    protected void onViewDestroy() {

    }
}
