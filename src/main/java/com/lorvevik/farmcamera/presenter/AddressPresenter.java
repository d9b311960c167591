/*
 * Presenter for address search and current weather: each public method hands a callback to the
 * registered AddressModel, and the callback forwards the result to the attached view. Every
 * callback checks getView() first because the view may be detached by the time the network reply
 * arrives.
 */
package com.lorvevik.farmcamera.presenter;

import com.lorvevik.farmcamera.base.BasePresenter;
import com.lorvevik.farmcamera.entity.CityAddressEntity;
import com.lorvevik.farmcamera.entity.CurrentWeatherEntity;
import com.lorvevik.farmcamera.iview.IAddressView;
import com.lorvevik.farmcamera.model.AddressModel;
import com.lorvevik.farmcamera.model.i.IAddressModel;
import com.lorvevik.farmcamera.network.network.callback.BaseNetWorkCallBack;
import com.lorvevik.farmcamera.network.network.entity.FailedNetEntity;

public class AddressPresenter extends BasePresenter<IAddressView, IAddressModel> {

    public AddressPresenter() {
        registerModel(new AddressModel());
    }

    public void getCityAddress(String keywords) {
        getModel().getCityAddress(keywords, new BaseNetWorkCallBack<CityAddressEntity>() {
            @Override
            public void onSuccess(CityAddressEntity cityAddressEntity) {
                if (getView() == null) {
                    return;
                }

                // A missing entity or POI list shows nothing and leaves the view unchanged.
                if (cityAddressEntity != null && cityAddressEntity.getPois() != null) {
                    getView().queryCityAddressSuccess(cityAddressEntity.getPois());
                }
            }

            @Override
            public void onFailure(Throwable e, FailedNetEntity failedNetEntity) {
                // The base callback's handling runs before the view check, so it happens even when
                // the view is gone.
                super.onFailure(e, failedNetEntity);

                if (getView() == null) {
                    return;
                }

                getView().showToast(failedNetEntity.getMessage());
            }
        });
    }

    public void getWeatherNow(String cityCode) {
        // Unlike the callbacks, this line needs an attached view, since getView() is not checked
        // before the dialog is shown.
        getView().showLoadingDialog();
        getModel().getWeatherData(cityCode, new BaseNetWorkCallBack<CurrentWeatherEntity>() {
            @Override
            public void onSuccess(CurrentWeatherEntity currentWeatherEntity) {
                if (getView() == null) {
                    return;
                }

                getView().hideLoadingDialog();
                // Only the first live entry is shown, as weather, a space, temperature and a
                // degree sign: weather "Sunny" and temperature "25" give "Sunny 25°". An empty
                // list hides the dialog without showing a result.
                if (currentWeatherEntity.getLives() != null && !currentWeatherEntity.getLives().isEmpty()) {
                    CurrentWeatherEntity.LivesBean bean = currentWeatherEntity.getLives().get(0);
                    getView().queryWeatherSuccess(bean.getWeather() + " " + bean.getTemperature() + "°");
                }
            }

            @Override
            public void onFailure(Throwable e, FailedNetEntity failedNetEntity) {
                super.onFailure(e, failedNetEntity);

                if (getView() != null) {
                    getView().hideLoadingDialog();
                }
            }
        });
    }

    @Override
    protected void onViewDestroy() {

    }
}
