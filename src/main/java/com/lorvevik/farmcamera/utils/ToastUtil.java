/*
 * Shows a short toast through the application context, so callers need no activity.
 */
package com.lorvevik.farmcamera.utils;

import android.widget.Toast;

import com.lorvevik.farmcamera.FarmCameraApplication;

public class ToastUtil {

    public static void showToast(String msg) {
        Toast.makeText(FarmCameraApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
