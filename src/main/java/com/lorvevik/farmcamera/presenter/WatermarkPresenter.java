/*
 * Presenter that only registers a WatermarkModel; it adds no methods of its own, and its
 * view-destroy hook does nothing.
 */
package com.lorvevik.farmcamera.presenter;

import com.lorvevik.farmcamera.base.BasePresenter;
import com.lorvevik.farmcamera.iview.IWatermarkView;
import com.lorvevik.farmcamera.model.WatermarkModel;
import com.lorvevik.farmcamera.model.i.IWatermarkModel;

public class WatermarkPresenter extends BasePresenter<IWatermarkView, IWatermarkModel> {

    public WatermarkPresenter() {
        registerModel(new WatermarkModel());
    }

    @Override
    protected void onViewDestroy() {

    }
}
