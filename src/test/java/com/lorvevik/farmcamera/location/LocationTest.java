/*
 * Checks the watermark text built from the device position. A local web service started on a free
 * port goes into a system property ahead of SDK initialisation, location permission is granted,
 * and a simulated GPS position is fed to the location manager once the camera screen is up. With
 * the service running the text gains address and weather lines; with it stopped, only the
 * coordinates are filled in.
 */
package com.lorvevik.farmcamera.location;

import static com.lorvevik.farmcamera.TestSupport.grant;
import static com.lorvevik.farmcamera.TestSupport.idleUntil;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.widget.TextView;

import com.lorvevik.farmcamera.FarmCameraApplication;
import com.lorvevik.farmcamera.R;
import com.lorvevik.farmcamera.camera.CameraActivity;
import com.lorvevik.farmcamera.host.AmapWebService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The position, address and weather in the camera's watermark.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    private AmapWebService.Running mServer;

    @Before
    public void setUp() throws Exception {
        // Port 0 takes any free port, and its URL goes into the property before initSDK runs.
        mServer = AmapWebService.start(0);
        System.setProperty("farmcamera.amap.url", mServer.url());
        FarmCameraApplication.initSDK();
        grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void tearDown() {
        mServer.stop();
        // Clearing the property keeps later tests from reaching this stopped server.
        System.clearProperty("farmcamera.amap.url");
    }

    private static TextView cameraWithFix() {
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.2909);
        fix.setLongitude(120.2127);
        // The position carries the current wall-clock and elapsed-realtime stamps, so it reads as
        // fresh.
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(manager).simulateLocation(fix);
        return activity.findViewById(R.id.tv_watermark);
    }

    @Test
    public void fixFillsPositionAddressAndWeather() throws Exception {
        TextView watermark = cameraWithFix();
        // Waits for the weather line to appear before checking the other lines.
        idleUntil(() -> watermark.getText().toString().contains("天气：小雨"));
        String text = watermark.getText().toString();
        // 120.2127 prints as 120.212700, so coordinates use six decimals, longitude first.
        assertTrue(text, text.contains("经度：120.212700\n纬度：30.290900\n"));
        assertTrue(text, text.contains("位置：浙江省杭州市上城区天城路1号杭州东站\n天气：小雨 21°\n"));
    }

    @Test
    public void withTheServiceDownThePositionStillShows() throws Exception {
        // Stopping the service before the screen starts makes every lookup fail.
        mServer.stop();
        TextView watermark = cameraWithFix();
        idleUntil(() -> watermark.getText().toString().contains("经度：120"));
        // Gives the failed lookups time to finish, so the check below sees their final effect.
        Thread.sleep(200);
        String text = watermark.getText().toString();
        // Address and weather stay empty, but their lines and the remark line are still written,
        // and the screen does not close.
        assertTrue(text, text.contains("纬度：30.290900\n位置：\n天气：\n备注："));
        assertFalse(((CameraActivity) watermark.getContext()).isFinishing());
    }
}
