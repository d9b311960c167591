/*
 * Holds the view through a weak reference, so the presenter does not keep a destroyed view alive,
 * and holds the model directly. getView returns null before registerView, after destroy, or once
 * the view has been collected, so subclasses must check it. destroy drops the reference before
 * calling the onViewDestroy hook.
 */
package com.lorvevik.farmcamera.base;

import java.lang.ref.WeakReference;

public abstract class BasePresenter <V extends IView, M extends IModel>
        implements Presenter<V, M> {
    /**
     * 持有View的引用
     */
    private WeakReference<V> wrf;

    /**
     * 持有Model层的实例
     * */
    private M module;

    @Override
    public void registerView(V v) {
        wrf = new WeakReference<>(v);
    }

    @Override
    public void registerModel(M m) {
        module = m;
    }

    /**
     * 子类中，使用getView()来获取View的引用
     */
    @Override
    public V getView() {
        return wrf == null ? null : wrf.get();
    }

    @Override
    public M getModel() {
        return module;
    }

    @Override
    public void destroy() {
        if (wrf != null) {
            wrf.clear();
            wrf = null;
        }
        onViewDestroy();
    }

    /**
     * prsenter对应的view销毁
     */
    protected abstract void onViewDestroy();
}
