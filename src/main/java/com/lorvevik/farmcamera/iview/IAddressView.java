/*
 * Address screen contract: one callback receives the places found by a search, the other the
 * weather text for a place.
 */
package com.lorvevik.farmcamera.iview;

import com.lorvevik.farmcamera.base.IView;
import com.lorvevik.farmcamera.entity.CityAddressEntity;

import java.util.List;

public interface IAddressView extends IView {

    void queryCityAddressSuccess(List<CityAddressEntity.PoisBean> pois);

    /**
     * @param weather weather and temperature, e.g. "晴 25°"
     */
    void queryWeatherSuccess(String weather);
}
