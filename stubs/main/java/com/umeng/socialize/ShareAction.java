/*
 * Stand-in for the UMeng share SDK, which is not served here and has no share host to talk to:
 * open() shows a board listing the platforms it was given, titled with the shared page.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    private final Activity mActivity;
    private UMWeb mWeb;
    private SHARE_MEDIA[] mPlatforms = new SHARE_MEDIA[0];

    public ShareAction(Activity activity) {
        mActivity = activity;
    }

    public ShareAction withMedia(UMWeb web) {
        mWeb = web;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        mPlatforms = platforms;
        return this;
    }

    /**
     * Shows the board at once, so like any view it must be called on the main thread.
     */
    public void open() {
        String[] names = new String[mPlatforms.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = mPlatforms[i].getName();
        }
        new AlertDialog.Builder(mActivity)
                .setTitle(mWeb != null ? mWeb.getTitle() + "\n" + mWeb.toUrl() : null)
                .setItems(names, null)
                .show();
    }
}
