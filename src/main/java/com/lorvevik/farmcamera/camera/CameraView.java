package com.lorvevik.farmcamera.camera;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Camera preview view. Wraps a backend on android.hardware.Camera whose preview fills this view,
 * and relays the backend's events to the added callbacks.
 */
public class CameraView extends FrameLayout {

    private final CameraViewImpl mImpl;
    private final List<Callback> mCallbacks = new ArrayList<>();

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mImpl = new Camera1(new CallbackBridge(), new SurfaceViewPreview(context, this));
    }

    /**
     * Opens the camera and starts the preview. The activity calls stop() from onPause.
     */
    public void start() {
        mImpl.start();
    }

    public void stop() {
        mImpl.stop();
    }

    /**
     * Captures a JPEG, delivered to Callback.onPictureTaken. Throws IllegalStateException while
     * the camera is not open.
     */
    public void takePicture() {
        mImpl.takePicture();
    }

    public void addCallback(Callback callback) {
        mCallbacks.add(callback);
    }

    /**
     * 0 = back camera, 1 = front camera; an open camera is reopened with the other one.
     */
    public void setFacing(int facing) {
        mImpl.setFacing(facing);
    }

    public int getFacing() {
        return mImpl.getFacing();
    }

    /**
     * 0 = off, 2 = torch.
     */
    public void setFlash(int flash) {
        mImpl.setFlash(flash);
    }

    /**
     * Fraction (0 to 1) of the camera's max zoom.
     */
    public void setZoom(float zoom) {
        mImpl.setZoom(zoom);
    }

    public void setAutoFocus(boolean autoFocus) {
        mImpl.setAutoFocus(autoFocus);
    }

    /**
     * On ACTION_UP focuses and meters on a square around the touch point, converted from this
     * view's pixels to Camera.Area coordinates (-1000 to 1000 on both axes).
     */
    public void setOnTouch(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        int half = mImpl.getFocusAreaSize() / 2;
        int x = (int) (event.getX() / getWidth() * 2000 - 1000);
        int y = (int) (event.getY() / getHeight() * 2000 - 1000);
        mImpl.handleFocus(new Rect(clamp(x - half), clamp(y - half), clamp(x + half), clamp(y + half)));
    }

    private static int clamp(int value) {
        return Math.max(-1000, Math.min(1000, value));
    }

    /**
     * Camera events; override the ones needed.
     */
    public abstract static class Callback {

        public void onPictureTaken(CameraView cameraView, byte[] data) {
        }
    }

    private class CallbackBridge implements CameraViewImpl.Callback {

        @Override
        public void onCameraOpened() {
        }

        @Override
        public void onCameraClosed() {
        }

        @Override
        public void onPictureTaken(byte[] data) {
            for (Callback callback : mCallbacks) {
                callback.onPictureTaken(CameraView.this, data);
            }
        }

        @Override
        public void onVideoRecorded(String path) {
        }

        @Override
        public void onFramePreview(byte[] data, int width, int height, int orientation) {
        }

        @Override
        public void onMountError() {
        }
    }
}
