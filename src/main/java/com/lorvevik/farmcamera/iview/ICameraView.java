package com.lorvevik.farmcamera.iview;

import com.lorvevik.farmcamera.base.IView;

public interface ICameraView extends IView {

    /**
     * Shows the watermark text over the camera preview.
     */
    void showWatermark(String text);
}
