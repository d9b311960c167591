/*
 * Contract for attaching a view and a model, reading them back, and releasing them on destroy.
 */
package com.lorvevik.farmcamera.base;

public interface Presenter <V extends IView, M extends IModel> {

    void registerView(V view);

    void registerModel(M module);

    V getView();

    M getModel();

    void destroy();
}
