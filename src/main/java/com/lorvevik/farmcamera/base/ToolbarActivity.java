/*
 * Adds toolbar helpers to BaseActivity: making the navigation button close the activity, replacing
 * its icon and handler, and showing an extra text view with text, an optional color and a click
 * handler. Each helper acts only on the views passed in, so finding them is left to the subclass.
 */
package com.lorvevik.farmcamera.base;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

/**
 * 继承BaseActivity<P, V>
 */

public abstract class ToolbarActivity<P extends BasePresenter,V extends IView>
           extends BaseActivity<P, V> {

    protected void initToolbarNav(Toolbar toolbar) {

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    protected  void setToolbarNav(Toolbar toolbar,int resId, View.OnClickListener listener){
        toolbar.setNavigationIcon(resId);
        toolbar.setNavigationOnClickListener(listener);

    }

    protected void setToolbarTvOhter(TextView tvOther,String text, View.OnClickListener listener){
        // Made visible first, so a text view hidden in the layout appears once configured.
        tvOther.setVisibility(View.VISIBLE);
        tvOther.setText(text);
        tvOther.setOnClickListener(listener);
    }

    protected void setToolbarTvOhter(TextView tvOther, String text, int color, View.OnClickListener listener){
        tvOther.setVisibility(View.VISIBLE);
        tvOther.setText(text);
        // color is a color resource id, resolved through the activity's resources before it is
        // applied.
        tvOther.setTextColor(getResources().getColor(color));
        tvOther.setOnClickListener(listener);

    }


}
