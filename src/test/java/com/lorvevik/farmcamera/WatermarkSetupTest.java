/*
 * Opens WatermarkSetupActivity from the camera's watermark button and checks that each setting is
 * stored in SpConstant and reaches the camera's watermark text once the camera resumes. Two tests
 * start a local AmapWebService and point the app at it through the farmcamera.amap.url system
 * property. One searches places and picks a result; the other stops the server first to force a
 * connection failure. tearDown stops any running server and clears the property after each test.
 */
package com.lorvevik.farmcamera;

import static com.lorvevik.farmcamera.TestSupport.idleUntil;
import static com.lorvevik.farmcamera.TestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvevik.farmcamera.camera.CameraActivity;
import com.lorvevik.farmcamera.constant.SpConstant;
import com.lorvevik.farmcamera.host.AmapWebService;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Watermark settings, the name picker, the note and the address search, reached
 * from the camera's watermark button.
 */
@RunWith(RobolectricTestRunner.class)
public class WatermarkSetupTest {

    /**
     * Built by openSetup; cameraWatermark resumes it to read the refreshed watermark.
     */
    private ActivityController<CameraActivity> mCamera;
    /**
     * Set only by the address tests; a null value means nothing to stop in tearDown.
     */
    private AmapWebService.Running mServer;

    @After
    public void tearDown() {
        if (mServer != null) {
            mServer.stop();
        }
        // System properties outlive a test, so the override must be cleared or later tests would
        // keep the local URL.
        System.clearProperty("farmcamera.amap.url");
    }

    private ActivityController<WatermarkSetupActivity> openSetup() {
        mCamera = Robolectric.buildActivity(CameraActivity.class).setup();
        mCamera.get().findViewById(R.id.iv_watermark).performClick();
        // The camera is paused, as if covered by setup; cameraWatermark's resume makes it rebuild
        // the watermark text.
        mCamera.pause();
        return Robolectric.buildActivity(WatermarkSetupActivity.class,
                shadowOf(mCamera.get()).getNextStartedActivity()).setup();
    }

    private String cameraWatermark() {
        // The watermark text is read after resume, so it reflects the settings stored so far.
        mCamera.resume();
        return ((TextView) mCamera.get().findViewById(R.id.tv_watermark)).getText().toString();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void togglesAreStoredAndTheCameraFollows() {
        ActivityController<WatermarkSetupActivity> controller = openSetup();
        WatermarkSetupActivity setup = controller.get();
        // Seven boxes, all checked by default; one click on each turns it off.
        int[] boxes = {R.id.id_cb_name, R.id.id_cb_time, R.id.id_cb_lon, R.id.id_cb_lat,
                R.id.id_cb_address, R.id.id_cb_weather, R.id.id_cb_maker};
        for (int box : boxes) {
            CheckBox checkBox = setup.findViewById(box);
            assertTrue(checkBox.isChecked());
            checkBox.performClick();
        }
        assertFalse(SpConstant.getWatermarkNameShow() || SpConstant.getWatermarkTimeShow()
                || SpConstant.getWatermarkLonShow() || SpConstant.getWatermarkLatShow()
                || SpConstant.getWatermarkAddressShow() || SpConstant.getWatermarkWeatherShow()
                || SpConstant.getWatermarkMakerShow());
        // With every line turned off, the watermark text is empty.
        assertEquals("", cameraWatermark());

        // Paused again before the changes, so the next resume re-reads them.
        mCamera.pause();
        setup.findViewById(R.id.id_cb_maker).performClick();
        setup.findViewById(R.id.id_cb_lat).performClick();
        setup.findViewById(R.id.id_cb_name).performClick();
        // Re-enabling note, latitude and name in that click order still yields name, latitude,
        // note, so the line order is fixed. No location or note has been set, so only the labels
        // appear.
        assertEquals("农技记录\n纬度：\n备注：", cameraWatermark());
        controller.pause().stop().destroy();
        // Destroying setup must unregister it from the default EventBus, so no dead activity stays
        // subscribed.
        assertFalse(EventBus.getDefault().isRegistered(setup));
    }

    @Test
    public void pickedNameIsShownStoredAndLeadsTheWatermark() {
        WatermarkSetupActivity setup = openSetup().get();
        assertEquals("农技记录", text(setup, R.id.id_tv_name));
        setup.findViewById(R.id.id_tv_name).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RadioButton first = dialog.findViewById(R.id.id_rb_njjl);
        // The first option is checked by default, matching the default name shown above.
        assertTrue(first.isChecked());
        RadioButton second = dialog.findViewById(R.id.id_rb_nzjl);
        second.performClick();
        assertEquals("农资记录", text(setup, R.id.id_tv_name));
        assertEquals("农资记录", SpConstant.getWatermarkName());
        // The chosen option takes color_00b875 and the others color_a6000000.
        assertEquals(setup.getResources().getColor(R.color.color_00b875), second.getCurrentTextColor());
        assertEquals(setup.getResources().getColor(R.color.color_a6000000), first.getCurrentTextColor());
        dialog.findViewById(R.id.id_img_close).performClick();
        assertFalse(dialog.isShowing());
        // The picked name becomes the first watermark line, followed by the time line.
        assertTrue(cameraWatermark().startsWith("农资记录\n时间："));
    }

    @Test
    public void noteIsEditedStoredAndShownOnBoth() {
        // Setup is paused before the note screen opens; its resume below must re-read the stored
        // note.
        ActivityController<WatermarkSetupActivity> setup = openSetup().pause();
        setup.get().findViewById(R.id.id_tv_maker).performClick();
        MakerActivity maker = next(setup.get(), MakerActivity.class);
        ((EditText) maker.findViewById(R.id.id_et_maker)).setText("三号田追肥");
        maker.findViewById(R.id.id_btn_save).performClick();
        // Saving stores the note and finishes the note screen.
        assertTrue(maker.isFinishing());
        assertEquals("三号田追肥", SpConstant.getWatermarkMaker());
        setup.resume();
        assertEquals("三号田追肥", text(setup.get(), R.id.id_tv_maker));
        // The note is the last watermark line.
        assertTrue(cameraWatermark().endsWith("\n备注：三号田追肥"));
    }

    @Test
    public void searchedPlaceFillsSetupAndCamera() throws Exception {
        // Port 0 lets the system choose a free port; the property points the app's address search
        // at this local server.
        mServer = AmapWebService.start(0);
        System.setProperty("farmcamera.amap.url", mServer.url());
        WatermarkSetupActivity setup = openSetup().get();
        setup.findViewById(R.id.id_tv_address).performClick();
        AddressActivity address = next(setup, AddressActivity.class);
        RecyclerView list = address.findViewById(R.id.id_rv_address);

        search(address, "站");
        // The search replies off the main thread, so idleUntil keeps draining the main looper
        // until both result rows are shown.
        idleUntil(() -> rows(list) == 2);
        assertEquals("北京南站", ((TextView) list.getChildAt(0).findViewById(R.id.id_tv_address_name)).getText().toString());
        assertEquals("浙江省杭州市上城区天城路1号", ((TextView) list.getChildAt(1).findViewById(R.id.id_tv_address_con)).getText().toString());

        search(address, "不存在的地方");
        // No results leaves a single child that is not a result row; it holds the empty-result
        // message.
        idleUntil(() -> list.getChildCount() == 1 && rows(list) == 0);
        assertEquals("没有找到相关地点", ((TextView) list.getChildAt(0)).getText().toString());

        search(address, "站");
        idleUntil(() -> rows(list) == 2);
        // Clicking the second row fills setup and closes the address screen; isFinishing marks
        // when setup has been updated.
        list.getChildAt(1).performClick();
        idleUntil(address::isFinishing);
        // Both coordinates are shown with six decimal places.
        assertEquals("30.290851", text(setup, R.id.id_tv_lat));
        assertEquals("120.212600", text(setup, R.id.id_tv_lon));
        assertEquals("杭州市上城区杭州东站", text(setup, R.id.id_tv_address));
        assertEquals("小雨 21°", text(setup, R.id.id_tv_weather));
        // The camera shows longitude, latitude, address and weather in that order.
        assertTrue(cameraWatermark().contains("经度：120.212600\n纬度：30.290851\n位置：杭州市上城区杭州东站\n天气：小雨 21°\n"));
    }

    @Test
    public void searchFailureShowsAToast() throws Exception {
        mServer = AmapWebService.start(0);
        System.setProperty("farmcamera.amap.url", mServer.url());
        // Starting then stopping the server leaves a URL on a port with no listener, so the search
        // cannot connect.
        mServer.stop();
        mServer = null;
        WatermarkSetupActivity setup = openSetup().get();
        setup.findViewById(R.id.id_tv_address).performClick();
        AddressActivity address = next(setup, AddressActivity.class);
        search(address, "站");
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("连接失败", ShadowToast.getTextOfLatestToast());
        // A failed search keeps the address screen open.
        assertFalse(address.isFinishing());
    }

    /**
     * Counts children that have a name view; the empty-result message has none and counts as zero.
     */
    private static int rows(RecyclerView list) {
        int rows = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            rows += list.getChildAt(i).findViewById(R.id.id_tv_address_name) != null ? 1 : 0;
        }
        return rows;
    }

    private static void search(AddressActivity address, String keyword) {
        ((EditText) address.findViewById(R.id.id_et_keyword)).setText(keyword);
        address.findViewById(R.id.id_btn_search).performClick();
        // Runs the click's main-looper work once; network replies may arrive later, hence the
        // idleUntil calls after search.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
