/*
 * Watermark screen contract; it adds nothing to IView.
 */
package com.lorvevik.farmcamera.iview;

import com.lorvevik.farmcamera.base.IView;

public interface IWatermarkView extends IView {
}
