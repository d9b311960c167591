/*
 * Stand-in for the AMap location SDK (com.amap.api.location), which is not served here: only the
 * members this app calls. Holds the update interval and the location mode.
 */
package com.amap.api.location;

public class AMapLocationClientOption {

    /**
     * 定位模式；Hight_Accuracy 同时用 GPS 和网络定位
     */
    public enum AMapLocationMode {
        Hight_Accuracy
    }

    private long interval = 2000;
    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;

    public AMapLocationClientOption setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public long getInterval() {
        return interval;
    }

    public AMapLocationClientOption setLocationMode(AMapLocationMode locationMode) {
        this.locationMode = locationMode;
        return this;
    }

    public AMapLocationMode getLocationMode() {
        return locationMode;
    }
}
