/*
 * Marker type with no methods that bounds the model parameter of Presenter and BasePresenter.
 */
package com.lorvevik.farmcamera.base;

public interface IModel {
}
