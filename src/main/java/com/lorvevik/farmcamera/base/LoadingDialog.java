package com.lorvevik.farmcamera.base;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.lorvevik.farmcamera.R;

/**
 * A spinner shown while the screen waits for work to finish.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        setCancelable(false);
        getWindow().setBackgroundDrawableResource(R.color.trans);
        setContentView(new ProgressBar(context));
    }
}
