/*
 * Static getters and setters over one private SharedPreferences file, each setting under its own
 * key. A getter returns its default while the key has never been written. Most display flags
 * default to on; privacy and the home line default to off. Each call looks the file up through
 * FarmCameraApplication.getContext(), so that context must be available before any method here is
 * used. Writes go through apply(), so a get right after a set already sees the new value.
 */
package com.lorvevik.farmcamera.constant;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorvevik.farmcamera.FarmCameraApplication;

/**
 * The app's settings, kept in one SharedPreferences file.
 */
public class SpConstant {

    /**
     * The stored file name; changing it would leave settings already saved under the old name
     * unread.
     */
    private static final String SP_NAME = "farm_camera";

    /**
     * These strings are what is stored on the device; renaming one makes its saved value fall back
     * to the default.
     */
    private static final String KEY_PRIVACY = "privacy";
    private static final String KEY_PHOTO_QUALITY = "photo_quality";
    private static final String KEY_HOME_LOGO_SHOW = "home_logo_show";
    private static final String KEY_HOME_LINE_SHOW = "home_line_show";
    private static final String KEY_WATERMARK_NAME = "watermark_name";
    private static final String KEY_WATERMARK_NAME_SHOW = "watermark_name_show";
    private static final String KEY_WATERMARK_TIME_SHOW = "watermark_time_show";
    private static final String KEY_WATERMARK_LON_SHOW = "watermark_lon_show";
    private static final String KEY_WATERMARK_LAT_SHOW = "watermark_lat_show";
    private static final String KEY_WATERMARK_ADDRESS_SHOW = "watermark_address_show";
    private static final String KEY_WATERMARK_WEATHER_SHOW = "watermark_weather_show";
    private static final String KEY_WATERMARK_MAKER_SHOW = "watermark_maker_show";
    private static final String KEY_WATERMARK_MAKER = "watermark_maker";

    /**
     * The first of the four names in the name picker.
     */
    private static final String DEFAULT_WATERMARK_NAME = "农技记录";

    /**
     * Android returns the same instance for the same file name, so looking it up on every call
     * does not reload the file.
     */
    private static SharedPreferences sp() {
        return FarmCameraApplication.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    private static boolean getBoolean(String key, boolean def) {
        return sp().getBoolean(key, def);
    }

    private static void setBoolean(String key, boolean value) {
        // apply() updates memory at once and writes to disk in the background; no success or
        // failure is reported back.
        sp().edit().putBoolean(key, value).apply();
    }

    public static boolean getPrivacy() {
        // Reads false until setPrivacy(true) has been stored.
        return getBoolean(KEY_PRIVACY, false);
    }

    public static void setPrivacy(boolean agreed) {
        setBoolean(KEY_PRIVACY, agreed);
    }

    /**
     * JPEG quality: 100 原图, 70 标清, 50 普清, 30 低清.
     */
    public static int getPhotoQuality() {
        // Defaults to 100, the highest listed quality; setPhotoQuality stores whatever int it is
        // given.
        return sp().getInt(KEY_PHOTO_QUALITY, 100);
    }

    public static void setPhotoQuality(int quality) {
        sp().edit().putInt(KEY_PHOTO_QUALITY, quality).apply();
    }

    public static boolean getHomeLogoShow() {
        return getBoolean(KEY_HOME_LOGO_SHOW, true);
    }

    public static void setHomeLogoShow(boolean show) {
        setBoolean(KEY_HOME_LOGO_SHOW, show);
    }

    public static boolean getHomeLineShow() {
        // Unlike the other display flags, the line starts off.
        return getBoolean(KEY_HOME_LINE_SHOW, false);
    }

    public static void setHomeLineShow(boolean show) {
        setBoolean(KEY_HOME_LINE_SHOW, show);
    }

    public static String getWatermarkName() {
        // Falls back to the first picker name until a name is saved.
        return sp().getString(KEY_WATERMARK_NAME, DEFAULT_WATERMARK_NAME);
    }

    public static void setWatermarkName(String name) {
        sp().edit().putString(KEY_WATERMARK_NAME, name).apply();
    }

    public static String getWatermarkMaker() {
        // Empty until a maker is saved, even though its show flag defaults to true.
        return sp().getString(KEY_WATERMARK_MAKER, "");
    }

    public static void setWatermarkMaker(String maker) {
        sp().edit().putString(KEY_WATERMARK_MAKER, maker).apply();
    }

    public static boolean getWatermarkNameShow() {
        // Each watermark field has its own on/off flag; turning one off does not clear the stored
        // text it controls.
        return getBoolean(KEY_WATERMARK_NAME_SHOW, true);
    }

    public static void setWatermarkNameShow(boolean show) {
        setBoolean(KEY_WATERMARK_NAME_SHOW, show);
    }

    public static boolean getWatermarkTimeShow() {
        return getBoolean(KEY_WATERMARK_TIME_SHOW, true);
    }

    public static void setWatermarkTimeShow(boolean show) {
        setBoolean(KEY_WATERMARK_TIME_SHOW, show);
    }

    public static boolean getWatermarkLonShow() {
        return getBoolean(KEY_WATERMARK_LON_SHOW, true);
    }

    public static void setWatermarkLonShow(boolean show) {
        setBoolean(KEY_WATERMARK_LON_SHOW, show);
    }

    public static boolean getWatermarkLatShow() {
        return getBoolean(KEY_WATERMARK_LAT_SHOW, true);
    }

    public static void setWatermarkLatShow(boolean show) {
        setBoolean(KEY_WATERMARK_LAT_SHOW, show);
    }

    public static boolean getWatermarkAddressShow() {
        return getBoolean(KEY_WATERMARK_ADDRESS_SHOW, true);
    }

    public static void setWatermarkAddressShow(boolean show) {
        setBoolean(KEY_WATERMARK_ADDRESS_SHOW, show);
    }

    public static boolean getWatermarkWeatherShow() {
        return getBoolean(KEY_WATERMARK_WEATHER_SHOW, true);
    }

    public static void setWatermarkWeatherShow(boolean show) {
        setBoolean(KEY_WATERMARK_WEATHER_SHOW, show);
    }

    public static boolean getWatermarkMakerShow() {
        return getBoolean(KEY_WATERMARK_MAKER_SHOW, true);
    }

    public static void setWatermarkMakerShow(boolean show) {
        setBoolean(KEY_WATERMARK_MAKER_SHOW, show);
    }
}
