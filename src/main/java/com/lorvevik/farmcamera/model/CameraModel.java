/*
 * Sends a weather lookup for a city code as a GET through AppNetWork to the host in the system
 * property farmcamera.amap.url, with restapi.amap.com as the default. It is the same request as
 * AddressModel.getWeatherData, and the result reaches only the callback.
 */
package com.lorvevik.farmcamera.model;

import com.lorvevik.farmcamera.model.i.ICameraModel;
import com.lorvevik.farmcamera.network.AppNetWork;
import com.lorvevik.farmcamera.network.network.callback.BaseNetWorkCallBack;

import java.util.HashMap;

public class CameraModel implements ICameraModel {
    @Override
    public void getWeatherData(String cityCode, BaseNetWorkCallBack callBack) {
        HashMap<String, Object>  params = new HashMap<>();
        params.put("key","YOUR_AMAP_WEATHER_KEY");
        params.put("city",cityCode);
        params.put("extensions","base");
        AppNetWork.get("v3/weather/weatherInfo", System.getProperty("farmcamera.amap.url", "https://restapi.amap.com") + "/",null,params,callBack);
    }
}
