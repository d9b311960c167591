package com.lorvevik.farmcamera;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import com.amap.api.location.AMapLocationClient;
import com.lorvevik.farmcamera.constant.SpConstant;

/**
 * Holds the application context for the static helpers and the last photo handed from the camera
 * to ImageSaveActivity and the gallery thumbnail.
 */
public class FarmCameraApplication extends Application {

    private static FarmCameraApplication sInstance;

    private static Bitmap sSavePhoto;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        // Consent given on an earlier start: the SDKs start at once.
        if (SpConstant.getPrivacy()) {
            initSDK();
        }
    }

    public static Context getContext() {
        return sInstance;
    }

    public static void setSavePhoto(Bitmap photo) {
        sSavePhoto = photo;
    }

    public static Bitmap getSavePhoto() {
        return sSavePhoto;
    }

    /**
     * Runs only after the user agreed to the privacy terms: the location SDK refuses to start
     * before it is told the terms were shown and agreed.
     */
    public static void initSDK() {
        AMapLocationClient.updatePrivacyShow(sInstance, true, true);
        AMapLocationClient.updatePrivacyAgree(sInstance, true);
    }
}
