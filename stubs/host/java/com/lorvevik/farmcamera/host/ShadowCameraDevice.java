/*
 * Stand-in for the phone's camera (Robolectric plays the phone here). Robolectric's own Camera
 * shadow reports no cameras, no zoom or torch, and hands an empty byte[0] to takePicture; this
 * subclass shadow makes it behave like a phone with a back camera (id 0, orientation 90) and a
 * front camera (id 1, orientation 270) that reports zoom, torch, focus/metering areas and
 * continuous focus, and whose takePicture delivers a real JPEG frame of the current picture
 * size. As on a phone, an app without the CAMERA permission can't open it. Registered through robolectric.properties (shadows=...).
 */
package com.lorvevik.farmcamera.host;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;

import java.io.ByteArrayOutputStream;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

@SuppressWarnings("deprecation")
@Implements(Camera.class)
public class ShadowCameraDevice extends ShadowCamera {

    @RealObject
    private Camera realCamera;

    private static Camera sLastOpened;

    /**
     * The camera the app opened last, so a run can read the state the app gave it.
     */
    public static Camera getLastOpenedCamera() {
        return sLastOpened;
    }

    @Implementation
    protected static Camera open(int cameraId) {
        if (RuntimeEnvironment.getApplication().checkSelfPermission(Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            throw new RuntimeException("Fail to connect to camera service");
        }
        sLastOpened = ShadowCamera.open(cameraId);
        return sLastOpened;
    }

    @Implementation
    protected static int getNumberOfCameras() {
        return 2;
    }

    @Implementation
    protected static void getCameraInfo(int cameraId, Camera.CameraInfo cameraInfo) {
        boolean front = cameraId == 1;
        cameraInfo.facing = front ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        cameraInfo.orientation = front ? 270 : 90;
        cameraInfo.canDisableShutterSound = true;
    }

    /**
     * Robolectric's defaults plus what a phone camera reports: zoom up to 30 steps, torch,
     * one focus and one metering area, continuous-picture focus.
     */
    @Implementation
    @Override
    protected Camera.Parameters getParameters() {
        Camera.Parameters parameters = super.getParameters();
        putIfAbsent(parameters, "zoom-supported", "true");
        putIfAbsent(parameters, "max-zoom", "30");
        putIfAbsent(parameters, "zoom", "0");
        putIfAbsent(parameters, "max-num-focus-areas", "1");
        putIfAbsent(parameters, "max-num-metering-areas", "1");
        addValue(parameters, "flash-mode-values", Camera.Parameters.FLASH_MODE_TORCH);
        addValue(parameters, "focus-mode-values", Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        return parameters;
    }

    /**
     * Fires the shutter, stops the preview as a capture does, hands null to a raw callback (no
     * raw buffer) and a JPEG frame of the current picture size to the jpeg callback.
     */
    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        if (shutter != null) {
            shutter.onShutter();
        }
        stopPreview();
        if (raw != null) {
            raw.onPictureTaken(null, realCamera);
        }
        if (jpeg != null) {
            Camera.Size size = getParameters().getPictureSize();
            jpeg.onPictureTaken(frame(size.width, size.height), realCamera);
        }
    }

    /**
     * A simple scene: sky blue above, grass green below, compressed as JPEG quality 90.
     */
    private static byte[] frame(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(135, 190, 235));
        Paint ground = new Paint();
        ground.setColor(Color.rgb(70, 140, 60));
        canvas.drawRect(0, height / 2f, width, height, ground);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        bitmap.recycle();
        return out.toByteArray();
    }

    private static void putIfAbsent(Camera.Parameters parameters, String key, String value) {
        if (parameters.get(key) == null) {
            parameters.set(key, value);
        }
    }

    private static void addValue(Camera.Parameters parameters, String key, String value) {
        String values = parameters.get(key);
        if (values == null || values.isEmpty()) {
            parameters.set(key, value);
        } else if (!List.of(values.split(",")).contains(value)) {
            parameters.set(key, values + "," + value);
        }
    }
}
