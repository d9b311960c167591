package com.lorvevik.farmcamera.camera;

import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Backend on android.hardware.Camera. start() opens the camera and applies its parameters at
 * once; the preview display is attached whenever the preview surface becomes ready, so a
 * surface that is late (or never comes) does not keep the camera closed.
 */
@SuppressWarnings("deprecation")
class Camera1 extends CameraViewImpl {

    private static final int INVALID_CAMERA_ID = -1;

    /**
     * Flash values as Camera.Parameters flash modes: 0 off, 1 on, 2 torch, 3 auto, 4 red-eye.
     */
    private static final String[] FLASH_MODES = {Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_ON,
            Camera.Parameters.FLASH_MODE_TORCH, Camera.Parameters.FLASH_MODE_AUTO, Camera.Parameters.FLASH_MODE_RED_EYE};

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Camera.CameraInfo mCameraInfo = new Camera.CameraInfo();
    private Camera mCamera;
    private Camera.Parameters mCameraParameters;
    private int mCameraId = INVALID_CAMERA_ID;
    private AspectRatio mAspectRatio = AspectRatio.of(4, 3);
    private Size mPreviewSize;
    private Size mPictureSize;
    private boolean mShowingPreview;
    private int mFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
    private int mFlash;
    private boolean mAutoFocus = true;
    private float mZoom;
    private int mDisplayOrientation;
    private int mGravityOrientation;

    /**
     * Ends a tap focus: drops the focus and metering areas and goes back to the normal focus
     * mode. Does nothing once the camera has been released.
     */
    private final Runnable mResetFocus = new Runnable() {
        @Override
        public void run() {
            if (mCamera == null) {
                return;
            }
            mCamera.cancelAutoFocus();
            mCameraParameters.setFocusAreas(null);
            if (mCameraParameters.getMaxNumMeteringAreas() > 0) {
                mCameraParameters.setMeteringAreas(null);
            }
            setAutoFocusInternal(mAutoFocus);
            mCamera.setParameters(mCameraParameters);
        }
    };

    Camera1(Callback callback, PreviewImpl preview) {
        super(callback, preview);
        preview.setCallback(() -> {
            if (mCamera != null) {
                setUpPreview();
                adjustCameraParameters();
            }
        });
    }

    @Override
    boolean start() {
        chooseCamera();
        if (mCameraId == INVALID_CAMERA_ID) {
            return false;
        }
        openCamera();
        if (mPreview.isReady()) {
            setUpPreview();
        }
        mShowingPreview = true;
        mCamera.startPreview();
        return true;
    }

    @Override
    void stop() {
        mHandler.removeCallbacks(mResetFocus);
        if (mCamera != null) {
            mCamera.stopPreview();
        }
        releaseCamera();
    }

    @Override
    boolean isCameraOpened() {
        return mCamera != null;
    }

    /**
     * Video is not used by this app.
     */
    @Override
    boolean record(String path, int maxDuration, int maxFileSize, boolean recordAudio, CamcorderProfile profile) {
        return false;
    }

    @Override
    void stopRecording() {
    }

    /**
     * Reopens an open camera with the camera of the new facing.
     */
    @Override
    void setFacing(int facing) {
        if (mFacing == facing) {
            return;
        }
        mFacing = facing;
        if (isCameraOpened()) {
            stop();
            start();
        }
    }

    @Override
    int getFacing() {
        return mFacing;
    }

    /**
     * Ratios that have both a preview size and a picture size; empty before the camera opened.
     */
    @Override
    Set<AspectRatio> getSupportedAspectRatios() {
        Set<AspectRatio> ratios = new TreeSet<>();
        if (mCameraParameters != null) {
            for (Camera.Size s : mCameraParameters.getSupportedPreviewSizes()) {
                AspectRatio ratio = AspectRatio.of(s.width, s.height);
                if (!getAvailablePictureSizes(ratio).isEmpty()) {
                    ratios.add(ratio);
                }
            }
        }
        return ratios;
    }

    @Override
    boolean setAspectRatio(AspectRatio ratio) {
        if (ratio == null || ratio.equals(mAspectRatio)
                || (isCameraOpened() && !getSupportedAspectRatios().contains(ratio))) {
            return false;
        }
        mAspectRatio = ratio;
        if (isCameraOpened()) {
            adjustCameraParameters();
        }
        return true;
    }

    @Override
    AspectRatio getAspectRatio() {
        return mAspectRatio;
    }

    @Override
    void setAutoFocus(boolean autoFocus) {
        mAutoFocus = autoFocus;
        if (isCameraOpened()) {
            setAutoFocusInternal(autoFocus);
            mCamera.setParameters(mCameraParameters);
        }
    }

    @Override
    boolean getAutoFocus() {
        return mAutoFocus;
    }

    /**
     * Focuses and meters on the given area (Camera.Area coordinates), then returns to the normal
     * focus mode after DELAY_MILLIS_BEFORE_RESETTING_FOCUS.
     */
    @Override
    void handleFocus(final Rect coordinate) {
        if (!isCameraOpened() || mCameraParameters.getMaxNumFocusAreas() <= 0) {
            return;
        }
        List<Camera.Area> areas = Collections.singletonList(new Camera.Area(coordinate, getFocusMeteringAreaWeight()));
        mCameraParameters.setFocusAreas(areas);
        if (mCameraParameters.getMaxNumMeteringAreas() > 0) {
            mCameraParameters.setMeteringAreas(areas);
        }
        if (mCameraParameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            mCameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        mCamera.cancelAutoFocus();
        mCamera.setParameters(mCameraParameters);
        // The result is not needed: the focus mode is reset by the delayed runnable either way.
        mCamera.autoFocus(null);
        mHandler.removeCallbacks(mResetFocus);
        mHandler.postDelayed(mResetFocus, DELAY_MILLIS_BEFORE_RESETTING_FOCUS);
    }

    /**
     * Sets only modes the camera lists; a camera without a flash keeps its parameters.
     */
    @Override
    void setFlash(int flash) {
        mFlash = flash;
        if (isCameraOpened() && setFlashInternal(flash)) {
            mCamera.setParameters(mCameraParameters);
        }
    }

    @Override
    int getFlash() {
        return mFlash;
    }

    /**
     * Captures a JPEG. The capture stops the preview, which is restarted before the callback runs
     * (the callback may stop the camera).
     */
    @Override
    void takePicture() {
        if (!isCameraOpened()) {
            throw new IllegalStateException("Camera is not ready. Call start() before takePicture().");
        }
        mCamera.takePicture(null, null, (data, camera) -> {
            camera.startPreview();
            mCallback.onPictureTaken(data);
        });
    }

    /**
     * The rotation of the screen in degrees (0 in the natural portrait orientation).
     */
    @Override
    void setDisplayOrientation(int displayOrientation) {
        mDisplayOrientation = displayOrientation;
        if (isCameraOpened()) {
            mCamera.setDisplayOrientation(calcDisplayOrientation());
        }
    }

    /**
     * The rotation of the device in degrees; it sets the JPEG rotation.
     */
    @Override
    void setGravityOrientation(int orientation) {
        mGravityOrientation = orientation;
        if (isCameraOpened()) {
            mCameraParameters.setRotation(calcCameraRotation());
            mCamera.setParameters(mCameraParameters);
        }
    }

    /**
     * White balance, focus depth and scanning are not used by this app.
     */
    @Override
    void setWhiteBalance(int whiteBalance) {
    }

    @Override
    int getWhiteBalance() {
        return 0;
    }

    /**
     * The fraction of the camera's max zoom; ignored by cameras without zoom.
     */
    @Override
    void setZoom(float zoom) {
        mZoom = zoom;
        if (isCameraOpened() && setZoomInternal(zoom)) {
            mCamera.setParameters(mCameraParameters);
        }
    }

    @Override
    float getZoom() {
        return mZoom;
    }

    @Override
    void setFocusDepth(float value) {
    }

    @Override
    float getFocusDepth() {
        return 0;
    }

    @Override
    void setScanning(boolean scanning) {
    }

    @Override
    boolean getScanning() {
        return false;
    }

    @Override
    public Size getPreviewSize() {
        return mPreviewSize;
    }

    @Override
    public void setPreviewTexture(SurfaceTexture surfaceTexture) {
        if (mCamera == null) {
            return;
        }
        try {
            mCamera.setPreviewTexture(surfaceTexture);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    void setPictureSize(Size size) {
        mPictureSize = size;
        if (isCameraOpened()) {
            adjustCameraParameters();
        }
    }

    @Override
    Size getPictureSize() {
        return mPictureSize;
    }

    @Override
    SortedSet<Size> getAvailablePictureSizes(AspectRatio ratio) {
        SortedSet<Size> sizes = new TreeSet<>();
        if (mCameraParameters != null) {
            for (Camera.Size s : mCameraParameters.getSupportedPictureSizes()) {
                Size size = new Size(s.width, s.height);
                if (ratio.matches(size)) {
                    sizes.add(size);
                }
            }
        }
        return sizes;
    }

    @Override
    public void pausePreview() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mShowingPreview = false;
        }
    }

    @Override
    public void resumePreview() {
        if (mCamera != null) {
            mCamera.startPreview();
            mShowingPreview = true;
        }
    }

    @Override
    int getCameraId() {
        return mCameraId;
    }

    /**
     * Picks the first camera of the requested facing (by Camera.getCameraInfo).
     */
    private void chooseCamera() {
        for (int i = 0, count = Camera.getNumberOfCameras(); i < count; i++) {
            Camera.getCameraInfo(i, mCameraInfo);
            if (mCameraInfo.facing == mFacing) {
                mCameraId = i;
                return;
            }
        }
        mCameraId = INVALID_CAMERA_ID;
    }

    private void openCamera() {
        if (mCamera != null) {
            releaseCamera();
        }
        mCamera = Camera.open(mCameraId);
        mCameraParameters = mCamera.getParameters();
        adjustCameraParameters();
        mCamera.setDisplayOrientation(calcDisplayOrientation());
        mCallback.onCameraOpened();
    }

    private void releaseCamera() {
        mShowingPreview = false;
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
            mCallback.onCameraClosed();
        }
    }

    private void setUpPreview() {
        try {
            mCamera.setPreviewDisplay(mPreview.getSurfaceHolder());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Applies sizes, rotation, focus, flash and zoom. The preview size is the smallest one of the
     * aspect ratio that covers the surface (the largest while there is no surface); the picture
     * size is the largest of the ratio unless a supported one was set.
     */
    private void adjustCameraParameters() {
        Set<AspectRatio> ratios = getSupportedAspectRatios();
        if (!ratios.contains(mAspectRatio)) {
            mAspectRatio = ratios.iterator().next();
        }
        SortedSet<Size> previews = new TreeSet<>();
        for (Camera.Size s : mCameraParameters.getSupportedPreviewSizes()) {
            Size size = new Size(s.width, s.height);
            if (mAspectRatio.matches(size)) {
                previews.add(size);
            }
        }
        mPreviewSize = choosePreviewSize(previews);
        SortedSet<Size> pictures = getAvailablePictureSizes(mAspectRatio);
        if (mPictureSize == null || !pictures.contains(mPictureSize)) {
            mPictureSize = pictures.last();
        }
        if (mShowingPreview) {
            mCamera.stopPreview();
        }
        mCameraParameters.setPreviewSize(mPreviewSize.getWidth(), mPreviewSize.getHeight());
        mCameraParameters.setPictureSize(mPictureSize.getWidth(), mPictureSize.getHeight());
        mCameraParameters.setRotation(calcCameraRotation());
        setAutoFocusInternal(mAutoFocus);
        setFlashInternal(mFlash);
        setZoomInternal(mZoom);
        mCamera.setParameters(mCameraParameters);
        if (mShowingPreview) {
            mCamera.startPreview();
        }
    }

    private Size choosePreviewSize(SortedSet<Size> sizes) {
        if (!mPreview.isReady()) {
            return sizes.last();
        }
        // Camera sizes are landscape.
        int longSide = Math.max(mPreview.getWidth(), mPreview.getHeight());
        int shortSide = Math.min(mPreview.getWidth(), mPreview.getHeight());
        for (Size size : sizes) {
            if (size.getWidth() >= longSide && size.getHeight() >= shortSide) {
                return size;
            }
        }
        return sizes.last();
    }

    private void setAutoFocusInternal(boolean autoFocus) {
        List<String> modes = mCameraParameters.getSupportedFocusModes();
        if (autoFocus && modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            mCameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        } else if (modes.contains(Camera.Parameters.FOCUS_MODE_FIXED)) {
            mCameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_FIXED);
        } else if (modes.contains(Camera.Parameters.FOCUS_MODE_INFINITY)) {
            mCameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_INFINITY);
        } else {
            mCameraParameters.setFocusMode(modes.get(0));
        }
    }

    /**
     * Returns false when the camera does not list the mode (front cameras often list none).
     */
    private boolean setFlashInternal(int flash) {
        List<String> modes = mCameraParameters.getSupportedFlashModes();
        String mode = FLASH_MODES[flash];
        if (modes != null && modes.contains(mode)) {
            mCameraParameters.setFlashMode(mode);
            return true;
        }
        return false;
    }

    private boolean setZoomInternal(float zoom) {
        if (mCameraParameters.isZoomSupported()) {
            mCameraParameters.setZoom((int) (zoom * mCameraParameters.getMaxZoom()));
            return true;
        }
        return false;
    }

    /**
     * Camera.setDisplayOrientation value for the screen rotation (front cameras are mirrored).
     */
    private int calcDisplayOrientation() {
        if (mCameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (mCameraInfo.orientation + mDisplayOrientation) % 360) % 360;
        }
        return (mCameraInfo.orientation - mDisplayOrientation + 360) % 360;
    }

    /**
     * Camera.Parameters.setRotation value (JPEG rotation) for the device rotation.
     */
    private int calcCameraRotation() {
        if (mCameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (mCameraInfo.orientation - mGravityOrientation + 360) % 360;
        }
        return (mCameraInfo.orientation + mGravityOrientation) % 360;
    }
}
