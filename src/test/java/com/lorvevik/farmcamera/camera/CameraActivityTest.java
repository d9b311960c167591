/*
 * Drives the camera screen under Robolectric and checks what a user sees: the captured photo with
 * its stamped text, the save screen and thumbnail, zoom, camera switching, torch, tap-to-focus,
 * the gallery button and the permission banner with its settings dialog. Tests that need a
 * permission grant it before building the activity, because start-up opens a camera only when the
 * permission is already held. Camera state is read back through the shadow camera device. Every
 * refusal path ends in the shared check that the settings dialog opens this app's details page.
 */
package com.lorvevik.farmcamera.camera;

import static com.lorvevik.farmcamera.TestSupport.answerPermissions;
import static com.lorvevik.farmcamera.TestSupport.capture;
import static com.lorvevik.farmcamera.TestSupport.grant;
import static com.lorvevik.farmcamera.TestSupport.idleUntil;
import static com.lorvevik.farmcamera.TestSupport.next;
import static com.lorvevik.farmcamera.TestSupport.whiteBounds;
import static com.lorvevik.farmcamera.TestSupport.whitePixels;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvevik.farmcamera.FarmCameraApplication;
import com.lorvevik.farmcamera.ImageSaveActivity;
import com.lorvevik.farmcamera.R;
import com.lorvevik.farmcamera.host.ShadowCameraDevice;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The camera screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

    /**
     * Reads the parameters of the camera the shadow device opened last, so each call reflects the
     * state after the latest click or lifecycle step.
     */
    private static Camera.Parameters camera() {
        return ShadowCameraDevice.getLastOpenedCamera().getParameters();
    }

    /**
     * setup takes the activity from create to a started, resumed and visible state, so views are
     * laid out and clickable at once.
     */
    private static ActivityController<CameraActivity> open() {
        return Robolectric.buildActivity(CameraActivity.class).setup();
    }

    @Test
    public void photoIsStampedSavedAndShownAsThumbnail() throws Exception {
        grant(Manifest.permission.CAMERA);
        ActivityController<CameraActivity> controller = open();
        CameraActivity activity = controller.get();
        Bitmap photo = capture(activity);
        // The photo keeps the camera's configured picture size, so stamping adds no border or
        // crop.
        Camera.Size size = camera().getPictureSize();
        assertEquals(size.width, photo.getWidth());
        assertEquals(size.height, photo.getHeight());
        // Three white-pixel counts pin down where drawing happens: over 200 in the first region,
        // none in the second and over 50 in the third.
        assertTrue(whitePixels(photo, 0, 0.4f, 0.5f, 1) > 200);
        assertEquals(0, whitePixels(photo, 0, 0, 1, 0.2f));
        assertTrue(whitePixels(photo, 0.75f, 0.85f, 1, 1) > 50);
        // The preview's margins scale to the photo: the text starts and ends at the same share.
        View preview = activity.findViewById(R.id.cameraView);
        RelativeLayout.LayoutParams margins = (RelativeLayout.LayoutParams) activity.findViewById(R.id.tv_watermark).getLayoutParams();
        Rect text = whiteBounds(photo, 0, photo.getWidth() / 2);
        // The left margin scales by photo width over preview width: a 20 px margin on an 800 px
        // preview puts the text near x = 40 in a 1600 px photo, within 4 px.
        assertEquals(photo.getWidth() * margins.leftMargin / (float) preview.getWidth(), text.left, 4);
        // The bottom edge sits the same share up from the bottom: a 30 px bottom margin on a 600
        // px preview gives 1200 × (1 − 30/600) = 1140 in a 1200 px photo, within 10 px.
        assertEquals(photo.getHeight() * (1 - margins.bottomMargin / (float) preview.getHeight()), text.bottom, 10);

        // The capture starts the save screen, which the test then drives directly.
        ImageSaveActivity save = next(activity, ImageSaveActivity.class);
        // Pausing the camera screen mirrors it being covered by the save screen, and resuming
        // after the save brings it back in front so the thumbnail can be checked.
        controller.pause();
        // The save screen shows the very same bitmap object that was captured, not a copy.
        assertSame(photo, ((BitmapDrawable) ((ImageView) save.findViewById(R.id.id_iv_save_photo)).getDrawable()).getBitmap());
        save.findViewById(R.id.id_btn_save).performClick();
        assertTrue(save.isFinishing());
        controller.resume();
        // One save leaves exactly one non-empty JPEG in the public Pictures folder.
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg") && saved[0].length() > 0);

        ImageView thumbnail = activity.findViewById(R.id.iv_photo);
        // The thumbnail does not change at once, so the loop idles until it holds a bitmap whose
        // top-centre pixel, two rows down, differs from 0xFF9E9E9E.
        idleUntil(() -> thumbnail.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getPixel(
                ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth() / 2, 2) != 0xFF9E9E9E);
        Drawable shown = thumbnail.getDrawable();
        int top = ((BitmapDrawable) shown).getBitmap().getPixel(((BitmapDrawable) shown).getBitmap().getWidth() / 2, 2);
        // The low byte of an ARGB pixel is blue, so the new thumbnail must have a bright blue
        // channel at that spot.
        assertTrue((top & 0xff) > 200);

        // Leaving the save screen without saving keeps the thumbnail.
        capture(activity);
        controller.pause();
        // Back on the save screen leaves it without writing a file.
        next(activity, ImageSaveActivity.class).onBackPressed();
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        // assertSame shows that the drawable object was never replaced, which is stronger than the
        // image merely looking the same.
        assertSame(shown, thumbnail.getDrawable());
        // Held before teardown; once the activity is destroyed the dialog's decor view must be
        // detached, so the dialog does not outlive the screen.
        Dialog loading = ShadowDialog.getLatestDialog();
        controller.pause().stop().destroy();
        assertFalse(loading.getWindow().getDecorView().isAttachedToWindow());
    }

    @Test
    public void anUndecodablePictureLeavesWithAToast() throws InterruptedException {
        grant(Manifest.permission.CAMERA);
        CameraActivity activity = open().get();
        // Calling the picture callback directly skips the shutter; three bytes are not a decodable
        // image, so the screen finishes with the camera-error toast and starts no other activity.
        activity.mCallback.onPictureTaken(activity.findViewById(R.id.cameraView), new byte[]{1, 2, 3});
        idleUntil(activity::isFinishing);
        assertEquals("相机异常,请重试", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void zoomCyclesThroughThreeSteps() {
        grant(Manifest.permission.CAMERA);
        CameraActivity activity = open().get();
        TextView zoom = activity.findViewById(R.id.id_tv_zoom_control);
        assertEquals("1X", zoom.getText().toString());
        // Each click moves one label and three zoom steps, wrapping after 3X: 2X at 3, 3X at 6, 1X
        // at 0, then 2X at 3 again.
        String[] labels = {"2X", "3X", "1X", "2X"};
        int[] steps = {3, 6, 0, 3};
        for (int i = 0; i < labels.length; i++) {
            zoom.performClick();
            assertEquals(labels[i], zoom.getText().toString());
            assertEquals(steps[i], camera().getZoom());
        }
    }

    @Test
    public void switchOpensTheOtherCamera() throws InterruptedException {
        grant(Manifest.permission.CAMERA);
        CameraActivity activity = open().get();
        // Camera id 0 is the one opened at start.
        assertEquals(0, ShadowCameraDevice.getLastOpenedCameraId());
        View switchButton = activity.findViewById(R.id.iv_touch);
        switchButton.performClick();
        assertEquals(1, ShadowCameraDevice.getLastOpenedCameraId());
        // A click right after a switch is ignored, so the id stays 1.
        switchButton.performClick();
        assertEquals(1, ShadowCameraDevice.getLastOpenedCameraId());
        // After 700 ms the button responds again and switches back to id 0.
        Thread.sleep(700);
        switchButton.performClick();
        assertEquals(0, ShadowCameraDevice.getLastOpenedCameraId());
    }

    @Test
    public void torchTurnsOnAndOffAgainOnPauseResumeAndBack() {
        grant(Manifest.permission.CAMERA);
        ActivityController<CameraActivity> controller = open();
        CheckBox torch = controller.get().findViewById(R.id.iv_light);
        // Checking the box sets torch flash mode, and unchecking it sets flash off.
        torch.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera().getFlashMode());
        torch.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera().getFlashMode());

        torch.performClick();
        // Pausing clears the check, and resuming keeps it cleared with flash off, so the torch
        // does not come back on by itself.
        controller.pause();
        assertFalse(torch.isChecked());
        controller.resume();
        assertFalse(torch.isChecked());
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera().getFlashMode());

        torch.performClick();
        // Back also clears the torch before the screen finishes.
        controller.get().onBackPressed();
        assertFalse(torch.isChecked());
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void tapShowsTheMarkerAndFocusesThere() {
        grant(Manifest.permission.CAMERA);
        CameraActivity activity = open().get();
        View touchView = activity.findViewById(R.id.cameraTouchView);
        int[] at = new int[2];
        touchView.getLocationInWindow(at);
        // The tap lands a quarter of the way into the touch view on both axes, in window
        // coordinates.
        float x = at[0] + touchView.getWidth() / 4f;
        float y = at[1] + touchView.getHeight() / 4f;
        // No focus area is set before the tap.
        assertNull(camera().getFocusAreas());
        activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));

        View marker = ((FocusMarkerLayout) activity.findViewById(R.id.markerLayout)).getChildAt(0);
        assertEquals(1f, marker.getAlpha(), 0);
        // The marker is fully opaque and its centre sits on the tap horizontally, within 1 px.
        assertEquals(touchView.getWidth() / 4f, marker.getTranslationX() + marker.getWidth() / 2f, 1);
        Camera.Area area = camera().getFocusAreas().get(0);
        // Camera areas span −1000 to 1000 across the view, so a quarter of the way maps to −1000 +
        // 2000 × 0.25 = −500 on each axis.
        assertEquals(-500, area.rect.centerX(), 1);
        assertEquals(-500, area.rect.centerY(), 1);
        // Metering uses the same rectangle as focus.
        assertEquals(area.rect, camera().getMeteringAreas().get(0).rect);
    }

    @Test
    public void galleryOpensWithStoragePermission() {
        // With both storage permissions held, the gallery opens straight away and no banner shows.
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        CameraActivity activity = open().get();
        activity.findViewById(R.id.iv_photo).performClick();
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        // The gallery is reached through a main action in the app-gallery category rather than a
        // fixed package.
        assertEquals(Intent.ACTION_MAIN, gallery.getAction());
        assertTrue(gallery.hasCategory(Intent.CATEGORY_APP_GALLERY));
    }

    @Test
    public void galleryAsksForStorageAndARefusalLeadsToSettings() {
        // Without storage permission the click shows the banner with the photo-permission title
        // and does not open the gallery.
        CameraActivity activity = open().get();
        View banner = activity.findViewById(R.id.id_ll_permission);
        activity.findViewById(R.id.iv_photo).performClick();
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(activity.getString(R.string.txt_photo_permission_title),
                ((TextView) activity.findViewById(R.id.id_tv_permission_title)).getText().toString());
        // A refusal hides the banner and brings up the settings dialog naming read/write access.
        answerPermissions(activity, false);
        assertEquals(View.GONE, banner.getVisibility());
        assertRefusalDialogOpensSettings(activity, "读写");

        // A second click that is granted opens the gallery.
        activity.findViewById(R.id.iv_photo).performClick();
        answerPermissions(activity, true);
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_APP_GALLERY));
    }

    @Test
    public void shutterAsksForCameraThenLocation() {
        // Recorded before building, so it shows whether start-up opened a camera.
        Camera before = ShadowCameraDevice.getLastOpenedCamera();
        CameraActivity activity = open().get();
        // Without camera permission, start-up opens no camera.
        assertSame(before, ShadowCameraDevice.getLastOpenedCamera());
        View banner = activity.findViewById(R.id.id_ll_permission);
        TextView title = activity.findViewById(R.id.id_tv_permission_title);
        activity.findViewById(R.id.iv_take_photo).performClick();
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(activity.getString(R.string.txt_camera_permission_title), title.getText().toString());

        // Granting opens a new camera, and the banner stays up, now asking for location.
        answerPermissions(activity, true);
        assertNotSame(before, ShadowCameraDevice.getLastOpenedCamera());
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(activity.getString(R.string.txt_location_permission_title), title.getText().toString());
        // Refusing location hides the banner and leads to the settings dialog for location.
        answerPermissions(activity, false);
        assertEquals(View.GONE, banner.getVisibility());
        assertRefusalDialogOpensSettings(activity, "位置");
    }

    @Test
    public void withLocationGrantedTheBannerGoesAfterTheCameraAnswer() {
        // Location is already held, so nothing is left to ask after the camera grant and the
        // banner goes.
        grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        CameraActivity activity = open().get();
        activity.findViewById(R.id.iv_take_photo).performClick();
        answerPermissions(activity, true);
        assertEquals(View.GONE, activity.findViewById(R.id.id_ll_permission).getVisibility());
    }

    @Test
    public void refusedCameraLeadsToSettings() {
        Camera before = ShadowCameraDevice.getLastOpenedCamera();
        CameraActivity activity = open().get();
        // The switch button also asks for camera permission, and refusing it leaves no camera
        // opened.
        activity.findViewById(R.id.iv_touch).performClick();
        answerPermissions(activity, false);
        assertEquals(View.GONE, activity.findViewById(R.id.id_ll_permission).getVisibility());
        assertSame(before, ShadowCameraDevice.getLastOpenedCamera());
        assertRefusalDialogOpensSettings(activity, "相机");
    }

    /**
     * For every refusal, the latest dialog must be showing with the settings text built from the
     * app name and the given permission word, and its positive button must close it and open this
     * app's page in system settings.
     */
    private static void assertRefusalDialogOpensSettings(CameraActivity activity, String permission) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.txt_permission_setting, activity.getString(R.string.app_name), permission),
                shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the click's effects run before they are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The data URI names this package, so settings opens this app's own page.
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
    }
}
