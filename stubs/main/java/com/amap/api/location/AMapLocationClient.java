/*
 * Stand-in for the AMap location SDK (com.amap.api.location), which is not served here: only the
 * members this app calls. Like the real SDK it refuses to be created before the privacy terms were
 * shown and agreed (kept in SharedPreferences). The fix comes from Android's LocationManager (GPS
 * and network providers, main looper, the option's interval); each fix is reverse-geocoded on a
 * background thread against the AMap web service at the system property farmcamera.amap.url
 * (default https://restapi.amap.com) with the manifest's com.amap.api.v2.apikey, and delivered on
 * the main thread with formatted_address and addressComponent.citycode, or with both empty when
 * the service fails.
 */
package com.amap.api.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AMapLocationClient {

    private static final String TAG = "AMapLocationClient";
    private static final String SP_NAME = "amap_location_privacy";

    private final Context mContext;
    private final LocationManager mLocationManager;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "AMapLocation-regeo");
        thread.setDaemon(true);
        return thread;
    });
    private AMapLocationClientOption mOption = new AMapLocationClientOption();
    private AMapLocationListener mListener;
    private boolean mStarted;

    private final LocationListener mSystemListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            final AMapLocation aMapLocation = new AMapLocation(location);
            mExecutor.execute(() -> {
                regeocode(aMapLocation);
                mMainHandler.post(() -> {
                    if (mStarted && mListener != null) {
                        mListener.onLocationChanged(aMapLocation);
                    }
                });
            });
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public AMapLocationClient(Context context) throws Exception {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        if (!sp.getBoolean("show", false) || !sp.getBoolean("agree", false)) {
            throw new Exception("隐私合规校验失败：请先调用 updatePrivacyShow 和 updatePrivacyAgree");
        }
        mContext = context.getApplicationContext();
        mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
    }

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean("show", isContains && isShow).apply();
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean("agree", isAgree).apply();
    }

    public void setLocationOption(AMapLocationClientOption option) {
        mOption = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        mListener = listener;
    }

    public void startLocation() {
        stopLocation();
        mStarted = true;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (mLocationManager.getAllProviders().contains(provider)) {
                try {
                    mLocationManager.requestLocationUpdates(provider, mOption.getInterval(), 0,
                            mSystemListener, Looper.getMainLooper());
                } catch (SecurityException e) {
                    // The real SDK reports a missing permission instead of throwing.
                    Log.e(TAG, "no location permission: " + e);
                }
            }
        }
    }

    public void stopLocation() {
        mStarted = false;
        mLocationManager.removeUpdates(mSystemListener);
    }

    public void onDestroy() {
        stopLocation();
        mExecutor.shutdown();
    }

    /**
     * Asks the reverse-geocoding web service for the fix's address and city code.
     */
    private void regeocode(AMapLocation location) {
        HttpURLConnection connection = null;
        try {
            String url = System.getProperty("farmcamera.amap.url", "https://restapi.amap.com")
                    + "/v3/geocode/regeo?location=" + location.getLongitude() + "," + location.getLatitude()
                    + "&key=" + URLEncoder.encode(apiKey(), "UTF-8");
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            }
            JSONObject json = new JSONObject(out.toString("UTF-8"));
            if (!"1".equals(json.optString("status"))) {
                Log.e(TAG, "regeo failed: " + json.optString("info"));
                return;
            }
            JSONObject regeocode = json.getJSONObject("regeocode");
            location.setAddress(regeocode.optString("formatted_address"));
            location.setCityCode(regeocode.getJSONObject("addressComponent").optString("citycode"));
        } catch (Exception e) {
            Log.e(TAG, "regeo failed: " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * The key from the manifest's meta-data com.amap.api.v2.apikey, as the real SDK reads it.
     */
    private String apiKey() throws PackageManager.NameNotFoundException {
        ApplicationInfo info = mContext.getPackageManager()
                .getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
        String key = info.metaData == null ? null : info.metaData.getString("com.amap.api.v2.apikey");
        return key == null ? "" : key;
    }
}
