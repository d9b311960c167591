/*
 * Model contract for an address lookup by keyword and a weather lookup by city code, both
 * reporting only through the supplied callback.
 */
package com.lorvevik.farmcamera.model.i;

import com.lorvevik.farmcamera.base.IModel;
import com.lorvevik.farmcamera.entity.CityAddressEntity;
import com.lorvevik.farmcamera.network.network.callback.BaseNetWorkCallBack;

public interface IAddressModel extends IModel {
    void getCityAddress(String regionInfo,BaseNetWorkCallBack<CityAddressEntity> netWorkCallBack);
    void getWeatherData(String cityCode,BaseNetWorkCallBack callBack);
}
