/*
 * Launches whichever activity the manifest marks as the launcher and drives its consent dialogs.
 * Agreeing stores consent, starts CameraActivity and finishes the launcher; a second launch then
 * goes straight to the camera without a new dialog. Refusing once shows a confirm dialog, and
 * refusing that one finishes the launcher with consent unset and nothing started. The links test
 * checks both dialogs' two clickable spans and the web pages they open.
 */
package com.lorvevik.farmcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.lorvevik.farmcamera.camera.CameraActivity;
import com.lorvevik.farmcamera.constant.SpConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The launcher asks for consent, then opens the camera.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private Activity launch() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Resolving the launch intent through the package manager tests the manifest entry rather
        // than a hard-coded class.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void agreeingOpensTheCameraAndIsRemembered() throws Exception {
        Activity launcher = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Nothing may start while the dialog waits for an answer.
        assertNull(shadowOf(launcher).getNextStartedActivity());

        dialog.findViewById(R.id.id_btn_agree).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(SpConstant.getPrivacy());
        assertEquals(CameraActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        // The launcher finishes after starting the camera, so back from the camera does not return
        // to it.
        assertTrue(launcher.isFinishing());
        // initSDK ran: the location SDK accepts a client now.
        new AMapLocationClient(launcher).onDestroy();

        Activity again = launch();
        // The latest dialog is still the first one, so the second launch showed no new dialog.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertEquals(CameraActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusingTwiceLeavesTheApp() throws Exception {
        Activity launcher = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.id_btn_not_agree).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        // After the first refusal the launcher stays open; the confirm dialog reuses the same view
        // ids with a new title and agree-button text.
        assertFalse(launcher.isFinishing());
        assertEquals("温馨提示", ((TextView) confirm.findViewById(R.id.id_tv_title)).getText().toString());
        assertEquals(launcher.getString(R.string.txt_agree_next), ((Button) confirm.findViewById(R.id.id_btn_agree)).getText().toString());

        confirm.findViewById(R.id.id_btn_not_agree).performClick();
        // The second refusal closes the launcher without storing consent or starting any screen.
        assertTrue(launcher.isFinishing());
        assertFalse(SpConstant.getPrivacy());
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }

    @Test
    public void linksOpenTheirPages() throws Exception {
        Activity launcher = launch();
        assertLinks(launcher, ShadowDialog.getLatestDialog(), "《隐私政策》", "《用户协议》");
        ShadowDialog.getLatestDialog().findViewById(R.id.id_btn_not_agree).performClick();
        // The confirm dialog words the privacy link differently but must open the same two pages.
        assertLinks(launcher, ShadowDialog.getLatestDialog(), "《隐私权政策》", "《用户协议》");
    }

    private void assertLinks(Activity launcher, Dialog dialog, String first, String second) {
        TextView content = dialog.findViewById(R.id.id_tv_content);
        Spanned text = (Spanned) content.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        // Exactly two links are expected, taken in array order as first then second.
        assertEquals(2, spans.length);
        String[] names = {first, second};
        String[] pages = {"privacy-policy.htm", "user-agreement.htm"};
        for (int i = 0; i < 2; i++) {
            ClickableSpan span = spans[i];
            assertEquals(names[i], text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString());
            // The span's onClick is called directly, and the started web page is read from the
            // application's shadow.
            span.onClick(content);
            Intent page = shadowOf(launcher.getApplication()).getNextStartedActivity();
            assertEquals(WebDefActivity.class.getName(), page.getComponent().getClassName());
            // Only the page-name suffix of the URL is checked, so the host part may vary.
            assertTrue(page.getStringExtra("ACTIVITY_AUGMENT_WEB_URL_KEY").endsWith(pages[i]));
        }
    }
}
