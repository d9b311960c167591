/*
 * Stand-in for the AMap location SDK (com.amap.api.location), which is not served here: only the
 * members this app calls. A fix from Android's LocationManager plus the address and city code
 * that AMapLocationClient got from the AMap reverse-geocoding web service (empty when that failed).
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    private String address = "";
    private String cityCode = "";

    public AMapLocation(Location location) {
        super(location);
    }

    public String getAddress() {
        return address;
    }

    void setAddress(String address) {
        this.address = address;
    }

    public String getCityCode() {
        return cityCode;
    }

    void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }
}
