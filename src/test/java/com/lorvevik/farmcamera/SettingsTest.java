/*
 * Runs the real camera and settings screens under Robolectric. Each test grants the camera
 * permission, clicks the camera's settings button and builds SetupActivity from the intent the
 * camera started. The camera is left paused. photo() resumes it, shoots, drops the save-screen
 * intent and pauses it again. The checks cover the quality choice and its lossy effect on pixels,
 * the logo and guide-line switches as seen in camera views and photo pixels, and the permission
 * and about rows.
 */
package com.lorvevik.farmcamera;

import static com.lorvevik.farmcamera.TestSupport.capture;
import static com.lorvevik.farmcamera.TestSupport.grant;
import static com.lorvevik.farmcamera.TestSupport.next;
import static com.lorvevik.farmcamera.TestSupport.whitePixels;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lorvevik.farmcamera.camera.CameraActivity;
import com.lorvevik.farmcamera.constant.SpConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Settings, photo quality and about, reached from the camera's settings button.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Set by openSettings and reused by photo(); JUnit makes a fresh test instance for each test,
     * so it never carries over.
     */
    private ActivityController<CameraActivity> mCamera;

    private ActivityController<SetupActivity> openSettings() {
        grant(Manifest.permission.CAMERA);
        mCamera = Robolectric.buildActivity(CameraActivity.class).setup();
        mCamera.get().findViewById(R.id.id_img_setting).performClick();
        // Pausing mirrors the camera being covered by settings; photo() relies on it being paused
        // so that its resume refreshes from the stored settings.
        mCamera.pause();
        return Robolectric.buildActivity(SetupActivity.class, shadowOf(mCamera.get()).getNextStartedActivity()).setup();
    }

    /**
     * A photo taken after going back to the camera; the save screen is left again at once.
     */
    private Bitmap photo() throws InterruptedException {
        mCamera.resume();
        Bitmap photo = capture(mCamera.get());
        // Consumes the save-screen start triggered by the shot, so later getNextStartedActivity
        // calls on the camera see only newer starts.
        shadowOf(mCamera.get()).getNextStartedActivity();
        mCamera.pause();
        return photo;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void qualityChoiceIsLabelledStoredAndCompressesTheNextPhoto() throws Exception {
        // With the time line off, shots taken at different moments produce identical pixels; the
        // sameAs check below depends on this.
        SpConstant.setWatermarkTimeShow(false);
        ActivityController<SetupActivity> setup = openSettings();
        assertEquals("原图", text(setup.get(), R.id.id_tv_quality));
        Bitmap original = photo();
        // Two default-quality shots must be pixel-identical, which shows the default applies no
        // lossy step.
        assertTrue(original.sameAs(photo()));

        setup.get().findViewById(R.id.id_ll_quality).performClick();
        // Setup is paused while the quality screen is open. Its resume below must re-read the
        // stored quality to update the label.
        setup.pause();
        PhotoQualityActivity quality = next(setup.get(), PhotoQualityActivity.class);
        assertTrue(((RadioButton) quality.findViewById(R.id.id_rb_quality_100)).isChecked());
        // Picking 30, then 70, then 30 again checks that each click is stored at once and that the
        // last pick wins.
        quality.findViewById(R.id.id_rb_quality_30).performClick();
        assertEquals(30, SpConstant.getPhotoQuality());
        quality.findViewById(R.id.id_rb_quality_70).performClick();
        assertEquals(70, SpConstant.getPhotoQuality());
        quality.findViewById(R.id.id_rb_quality_30).performClick();
        setup.resume();
        assertEquals("低清", text(setup.get(), R.id.id_tv_quality));

        Bitmap low = photo();
        assertEquals(original.getWidth(), low.getWidth());
        long difference = 0;
        // Samples every second pixel in both directions and compares only the blue channel, the
        // low byte of ARGB.
        for (int x = 0; x < low.getWidth(); x += 2) {
            for (int y = 0; y < low.getHeight(); y += 2) {
                difference += Math.abs((low.getPixel(x, y) & 0xff) - (original.getPixel(x, y) & 0xff));
            }
        }
        // Example: a 400x300 photo samples 200x150 = 30000 pixels. It needs a total above 120000 /
        // 40 = 3000, an average blue change above 0.1 per sampled pixel.
        assertTrue("difference " + difference, difference > low.getWidth() * low.getHeight() / 40);
    }

    @Test
    public void logoAndLineSwitchesReachTheCameraAndThePhoto() throws Exception {
        ActivityController<SetupActivity> setup = openSettings();
        Bitmap withLogo = photo();
        // Region from 75% of the width to the right edge and 85% of the height to the bottom: the
        // default logo puts over 50 near-white pixels there.
        assertTrue(whitePixels(withLogo, 0.75f, 0.85f, 1, 1) > 50);
        assertEquals(View.GONE, mCamera.get().findViewById(R.id.id_img_home_line).getVisibility());

        // Flips the logo from on to off and the guide line from off to on; both are read back from
        // SpConstant.
        setup.get().findViewById(R.id.id_cb_logo_show).performClick();
        setup.get().findViewById(R.id.id_cb_line_open).performClick();
        assertFalse(SpConstant.getHomeLogoShow());
        assertTrue(SpConstant.getHomeLineShow());
        Bitmap withoutLogo = photo();
        assertEquals(View.GONE, mCamera.get().findViewById(R.id.id_tv_name_logo).getVisibility());
        assertEquals(View.VISIBLE, mCamera.get().findViewById(R.id.id_img_home_line).getVisibility());
        assertEquals(0, whitePixels(withoutLogo, 0.75f, 0.85f, 1, 1));
        // The logo corner is now blank, while the lower-left half below 40% height still has over
        // 200 near-white pixels.
        assertTrue(whitePixels(withoutLogo, 0, 0.4f, 0.5f, 1) > 200);
    }

    @Test
    public void permissionRowAndAboutPage() {
        SetupActivity setup = openSettings().get();
        setup.findViewById(R.id.id_tv_permission).performClick();
        Intent settings = shadowOf(setup).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The intent's data must be this app's package URI, so the page opened is this app's own
        // detail page.
        assertEquals("package:com.lorvevik.farmcamera", settings.getDataString());

        setup.findViewById(R.id.id_tv_about).performClick();
        AboutUsActivity about = next(setup, AboutUsActivity.class);
        assertEquals(about.getString(R.string.app_name), text(about, R.id.id_tv_app_name));
        // The version label is checked as literal text.
        assertEquals("版本 1.0", text(about, R.id.id_tv_version));
    }
}
