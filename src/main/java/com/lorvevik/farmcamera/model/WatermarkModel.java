/*
 * Empty implementation of IWatermarkModel with no behaviour of its own.
 */
package com.lorvevik.farmcamera.model;

import com.lorvevik.farmcamera.model.i.IWatermarkModel;

public class WatermarkModel implements IWatermarkModel {
}
