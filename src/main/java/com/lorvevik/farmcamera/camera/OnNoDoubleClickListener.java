/*
 * Throttles clicks: onClick forwards to onNoDoubleClick only when more than mThrottleFirstTime ms
 * (600 by default) have passed since the last forwarded click, so a tap 400 ms after an accepted
 * one is dropped.
 */
package com.lorvevik.farmcamera.camera;

import android.view.View;

public abstract class OnNoDoubleClickListener implements View.OnClickListener{
    private int mThrottleFirstTime = 600;
    private long mLastClickTime = 0;

    public OnNoDoubleClickListener() {}

    public OnNoDoubleClickListener(int throttleFirstTime) {
        this.mThrottleFirstTime = throttleFirstTime;
    }

    @Override
    public void onClick(View v) {
        long currentClickTime = System.currentTimeMillis();
        long elapsedTime = currentClickTime -mLastClickTime;
        if (elapsedTime > mThrottleFirstTime) {
            mLastClickTime = currentClickTime;
            onNoDoubleClick(v);
        }
    }

    public abstract void onNoDoubleClick(View v);
}
