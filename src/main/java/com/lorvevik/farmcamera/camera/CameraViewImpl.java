/*
 * Defines what each camera backend implements for CameraView: lifecycle, capture and recording,
 * facing, flash, focus, zoom, white balance and preview and picture sizes. A backend gets a
 * Callback to report camera opened and closed, picture, video, preview frame and mount-error
 * events, plus a PreviewImpl whose view it exposes through getView. Focus defaults come from the
 * constants at the end, read through getters that subclasses can override.
 */
package com.lorvevik.farmcamera.camera;

import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.media.CamcorderProfile;
import android.view.View;

import java.util.Set;
import java.util.SortedSet;

abstract class CameraViewImpl {

    /**
     * Receives every event the backend reports; fixed at construction.
     */
    protected final Callback mCallback;
    protected final PreviewImpl mPreview;

    /**
     * Both collaborators are stored as given; getView reads through mPreview, so a null preview
     * makes it throw.
     */
    CameraViewImpl(Callback callback, PreviewImpl preview) {
        this.mCallback = callback;
        this.mPreview = preview;
    }

    View getView() {
        return mPreview.getView();
    }

    abstract boolean start();

    abstract void stop();

    abstract boolean isCameraOpened();

    abstract boolean record(String path, int maxDuration, int maxFileSize, boolean recordAudio, CamcorderProfile profile);

    abstract void stopRecording();

    abstract void setFacing(int facing);

    abstract int getFacing();

    abstract Set<AspectRatio> getSupportedAspectRatios();

    abstract boolean setAspectRatio(AspectRatio ratio);

    abstract AspectRatio getAspectRatio();

    abstract void setAutoFocus(boolean autoFocus);

    abstract boolean getAutoFocus();

    /**
     * Takes a rectangle for the touched area to focus on.
     */
    abstract void handleFocus(final Rect coordinate);

    abstract void setFlash(int flash);

    abstract int getFlash();

    abstract void takePicture();

    abstract void setDisplayOrientation(int displayOrientation);

    abstract void setGravityOrientation(int orientation);

    abstract void setWhiteBalance(int whiteBalance);

    abstract int getWhiteBalance();

    abstract void setZoom(float zoom);

    abstract float getZoom();

    // 设置聚焦目标距焦点的距离
    abstract void setFocusDepth(float value);

    // 获取聚焦目标距焦点的距离
    abstract float getFocusDepth();

    abstract void setScanning(boolean scanning);

    abstract boolean getScanning();

    public abstract Size getPreviewSize();

    public abstract void setPreviewTexture(SurfaceTexture surfaceTexture);

    abstract void setPictureSize(Size size);

    abstract Size getPictureSize();

    abstract SortedSet<Size> getAvailablePictureSizes(AspectRatio ratio);

    public abstract void pausePreview();

    public abstract void resumePreview();

    /**
     * Implemented on the CameraView side; the backend calls it from its capture, recording and
     * preview paths.
     */
    interface Callback {

        void onCameraOpened();

        void onCameraClosed();

        void onPictureTaken(byte[] data);

        void onVideoRecorded(String path);

        void onFramePreview(byte[] data, int width, int height, int orientation);

        void onMountError();

    }

    abstract int getCameraId();

    /**
     * The base returns the constants below; a subclass overrides these getters to use another
     * focus area size or metering weight.
     */
    int getFocusAreaSize() {
        return FOCUS_AREA_SIZE_DEFAULT;
    }
    int getFocusMeteringAreaWeight() {
        return FOCUS_METERING_AREA_WEIGHT_DEFAULT;
    }

    static final int FOCUS_AREA_SIZE_DEFAULT = 300;
    static final int FOCUS_METERING_AREA_WEIGHT_DEFAULT = 1000;
    static final int DELAY_MILLIS_BEFORE_RESETTING_FOCUS = 3000;

}
