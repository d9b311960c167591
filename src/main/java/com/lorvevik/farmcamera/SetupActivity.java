/*
 * Settings screen that mirrors two stored home-screen toggles into check boxes and shows the
 * current photo quality as a text label. Its click handlers open the app's system settings page, a
 * quality picker screen and an about screen. Toggle values are read from SpConstant when the views
 * are bound and written back on each change. The quality label is refreshed in onResume, so a
 * value chosen on the quality page shows on return. No presenter or view module is created.
 */
package com.lorvevik.farmcamera;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lorvevik.farmcamera.base.BasePresenter;
import com.lorvevik.farmcamera.base.IView;
import com.lorvevik.farmcamera.base.ToolbarBaseActivity;
import com.lorvevik.farmcamera.constant.SpConstant;
import com.lorvevik.farmcamera.utils.PhoneSettingUtils;

public class SetupActivity extends ToolbarBaseActivity {

    private TextView mTvQuality;

    private CheckBox mCbLogo;

    private CheckBox mCbLine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initArguments() {

    }

    @Override
    protected void initializationView() {
        mTvQuality = findViewById(R.id.id_tv_quality);
        mCbLogo = findViewById(R.id.id_cb_logo_show);
        mCbLine = findViewById(R.id.id_cb_line_open);
        // The stored values are applied before the listeners are attached, so this initial
        // setChecked does not write the same value straight back to SpConstant.
        mCbLogo.setChecked(SpConstant.getHomeLogoShow());
        mCbLine.setChecked(SpConstant.getHomeLineShow());
        mCbLogo.setOnCheckedChangeListener((button, isChecked) -> SpConstant.setHomeLogoShow(isChecked));
        mCbLine.setOnCheckedChangeListener((button, isChecked) -> SpConstant.setHomeLineShow(isChecked));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only 100, 70, 50 and 30 have labels; any other stored value, such as 80, leaves the
        // label with whatever text it already held.
        int photoQuality = SpConstant.getPhotoQuality();
        switch (photoQuality) {
            case 100:
                mTvQuality.setText("原图");
                break;
            case 70:
                mTvQuality.setText("标清");
                break;
            case 50:
                mTvQuality.setText("普清");
                break;
            case 30:
                mTvQuality.setText("低清");
                break;
        }
    }

    public void permissionSetup(View v) {
        PhoneSettingUtils.getAppDetailSettingIntent(this);
    }

    public void toPhotoQualityPage(View v) {
        startActivity(new Intent(this, PhotoQualityActivity.class));
    }

    public void toAboutPage(View v) {
        startActivity(new Intent(this, AboutUsActivity.class));
    }

    @Override
    protected void toolbarSetup() {
        setTitle("设置");
        setBackground(R.mipmap.bg_default_page);
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int createView() {
        return R.layout.activity_setup;
    }

    @Override
    protected IView createViewModule() {
        return null;
    }

    @Override
    protected String eventAgentName() {
        return "SetupActivity";
    }
}
