/*
 * Shows a static about screen whose only live content is this package's version name, read from
 * the package manager when the view is built; no presenter or view module is used.
 */
package com.lorvevik.farmcamera;

import android.content.pm.PackageManager;
import android.widget.TextView;

import com.lorvevik.farmcamera.base.BasePresenter;
import com.lorvevik.farmcamera.base.IView;
import com.lorvevik.farmcamera.base.ToolbarBaseActivity;

/**
 * 关于我们: the app's name and version.
 */
public class AboutUsActivity extends ToolbarBaseActivity {

    @Override
    protected void initializationView() {
        TextView tvVersion = findViewById(R.id.id_tv_version);
        try {
            // If the lookup throws NameNotFoundException, only the stack trace is printed and the
            // label keeps whatever text the layout gave it.
            tvVersion.setText("版本 " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void toolbarSetup() {
        setTitle("关于我们");
        setBackground(R.mipmap.bg_default_page);
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected IView createViewModule() {
        return null;
    }

    @Override
    protected void initArguments() {

    }

    @Override
    protected int createView() {
        return R.layout.activity_about_us;
    }

    @Override
    protected String eventAgentName() {
        return "AboutUsActivity";
    }
}
