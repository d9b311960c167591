/*
 * Marker interface that extends IModel and declares no methods.
 */
package com.lorvevik.farmcamera.model.i;

import com.lorvevik.farmcamera.base.IModel;

public interface IWatermarkModel extends IModel {
}
