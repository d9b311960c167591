package com.lorvevik.farmcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Looper;

import com.lorvevik.farmcamera.camera.CameraActivity;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * What the tests do as the user and the phone: idle the looper, answer permission requests,
 * follow started activities.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Idles the main looper until cond holds (background threads post to it), at most ~10 s.
     */
    public static void idleUntil(BooleanSupplier cond) throws InterruptedException {
        for (int i = 0; i < 1000 && !cond.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /**
     * Answers the permission request the activity made, as the user would in the system dialog.
     */
    public static void answerPermissions(Activity activity, boolean granted) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("no permission request", request);
        shadowOf(activity).getNextStartedActivity();
        String[] names = request.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        int[] results = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            results[i] = granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        if (granted) {
            grant(names);
        }
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, answer);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Creates the activity that `from` started last, as the system would.
     */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Presses the shutter and waits for the photo the camera hands to the save screen.
     */
    public static Bitmap capture(CameraActivity activity) throws InterruptedException {
        FarmCameraApplication.setSavePhoto(null);
        activity.findViewById(R.id.iv_take_photo).performClick();
        idleUntil(() -> FarmCameraApplication.getSavePhoto() != null);
        return FarmCameraApplication.getSavePhoto();
    }

    private static boolean white(int c) {
        return (c >> 16 & 0xff) > 220 && (c >> 8 & 0xff) > 220 && (c & 0xff) > 220;
    }

    /**
     * Counts near-white (watermark text) pixels in a part of the photo, whose scene has none.
     */
    public static int whitePixels(Bitmap photo, float left, float top, float right, float bottom) {
        int count = 0;
        for (int x = (int) (left * photo.getWidth()); x < right * photo.getWidth(); x++) {
            for (int y = (int) (top * photo.getHeight()); y < bottom * photo.getHeight(); y++) {
                count += white(photo.getPixel(x, y)) ? 1 : 0;
            }
        }
        return count;
    }

    /**
     * The box around the near-white pixels in columns from left to right (pixels).
     */
    public static Rect whiteBounds(Bitmap bitmap, int left, int right) {
        Rect box = null;
        for (int x = left; x < right; x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (white(bitmap.getPixel(x, y))) {
                    if (box == null) {
                        box = new Rect(x, y, x + 1, y + 1);
                    }
                    box.union(x, y, x + 1, y + 1);
                }
            }
        }
        return box;
    }
}
