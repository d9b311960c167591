package com.lorvevik.farmcamera.camera;

import android.view.SurfaceHolder;
import android.view.View;

/**
 * Base for the view that shows the camera preview. It tells the backend when its surface has a
 * size, and hands out the SurfaceHolder the camera draws into.
 */
abstract class PreviewImpl {

    interface Callback {
        void onSurfaceChanged();
    }

    private Callback mCallback;
    private int mWidth;
    private int mHeight;

    void setCallback(Callback callback) {
        mCallback = callback;
    }

    abstract View getView();

    abstract SurfaceHolder getSurfaceHolder();

    /**
     * True once the surface exists and has a size.
     */
    boolean isReady() {
        return mWidth != 0 && mHeight != 0;
    }

    protected void dispatchSurfaceChanged() {
        if (mCallback != null) {
            mCallback.onSurfaceChanged();
        }
    }

    void setSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    int getWidth() {
        return mWidth;
    }

    int getHeight() {
        return mHeight;
    }
}
