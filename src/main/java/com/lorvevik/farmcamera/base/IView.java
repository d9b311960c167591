/*
 * Calls a presenter can make back on its view: a context, loading dialog control and toasts.
 */
package com.lorvevik.farmcamera.base;

import android.content.Context;

public interface IView {

    Context getContext();

    void showLoadingDialog();
    void hideLoadingDialog();
    void showToast(String msg);


}
