/*
 * Stand-in for the AMap location SDK (com.amap.api.location), which is not served here: only the
 * members this app calls. Receives each fix of AMapLocationClient on the main thread.
 */
package com.amap.api.location;

public interface AMapLocationListener {

    void onLocationChanged(AMapLocation aMapLocation);
}
