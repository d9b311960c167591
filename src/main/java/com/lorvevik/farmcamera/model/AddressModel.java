/*
 * Sends a keyword place search and a city weather lookup as GET requests through AppNetWork, and
 * results arrive only through the caller's callback. The host comes from the system property
 * farmcamera.amap.url, read on each call, with restapi.amap.com as the default. Passing it as the
 * domain bypasses AppNetWork's own API base URL.
 */
package com.lorvevik.farmcamera.model;

import com.lorvevik.farmcamera.entity.CityAddressEntity;
import com.lorvevik.farmcamera.model.i.IAddressModel;
import com.lorvevik.farmcamera.network.AppNetWork;
import com.lorvevik.farmcamera.network.network.callback.BaseNetWorkCallBack;

import java.util.HashMap;

public class AddressModel implements IAddressModel {
    @Override
    public void getCityAddress(String regionInfo, BaseNetWorkCallBack<CityAddressEntity> netWorkCallBack){
        HashMap<String, Object>  params = new HashMap<>();
        params.put("keywords",regionInfo);
        params.put("key","YOUR_AMAP_PLACE_KEY");
        // Null headers leave only the JSON Content-Type and the empty token header that AppNetWork
        // adds.
        AppNetWork.get("/v5/place/text", System.getProperty("farmcamera.amap.url", "https://restapi.amap.com"),null,params,netWorkCallBack);
    }

    @Override
    public void getWeatherData(String cityCode, BaseNetWorkCallBack callBack) {
        HashMap<String, Object>  params = new HashMap<>();
        params.put("key","YOUR_AMAP_WEATHER_KEY");
        params.put("city",cityCode);
        params.put("extensions","base");
        AppNetWork.get("v3/weather/weatherInfo",System.getProperty("farmcamera.amap.url", "https://restapi.amap.com") + "/",null,params,callBack);
    }
}
