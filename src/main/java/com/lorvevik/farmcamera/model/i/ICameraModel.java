/*
 * Model contract for a weather lookup by city code, reported through the supplied callback.
 */
package com.lorvevik.farmcamera.model.i;

import com.lorvevik.farmcamera.base.IModel;
import com.lorvevik.farmcamera.network.network.callback.BaseNetWorkCallBack;

public interface ICameraModel extends IModel {
    void getWeatherData(String cityCode,BaseNetWorkCallBack callBack);
}
