/*
 * Shows the stored JPEG quality as a checked radio button and stores a new quality as soon as
 * another button is checked. IDS and QUALITIES are parallel arrays: the button at index i stands
 * for the quality at index i.
 */
package com.lorvevik.farmcamera;

import android.widget.RadioGroup;

import com.lorvevik.farmcamera.base.BasePresenter;
import com.lorvevik.farmcamera.base.IView;
import com.lorvevik.farmcamera.base.ToolbarBaseActivity;
import com.lorvevik.farmcamera.constant.SpConstant;

/**
 * 照片质量: 原图, 标清, 普清, 低清 store JPEG quality 100, 70, 50, 30.
 */
public class PhotoQualityActivity extends ToolbarBaseActivity {

    private static final int[] IDS = {R.id.id_rb_quality_100, R.id.id_rb_quality_70,
            R.id.id_rb_quality_50, R.id.id_rb_quality_30};
    private static final int[] QUALITIES = {100, 70, 50, 30};

    @Override
    protected void initializationView() {
        RadioGroup rgQuality = findViewById(R.id.id_rg_quality);
        for (int i = 0; i < IDS.length; i++) {
            // A stored 70 matches index 1, so id_rb_quality_70 is checked; a stored value other
            // than the four leaves no button checked.
            if (QUALITIES[i] == SpConstant.getPhotoQuality()) {
                rgQuality.check(IDS[i]);
            }
        }
        // The listener is attached after the initial check, so prefilling the group does not write
        // the quality back.
        rgQuality.setOnCheckedChangeListener((group, checkedId) -> {
            for (int i = 0; i < IDS.length; i++) {
                if (IDS[i] == checkedId) {
                    SpConstant.setPhotoQuality(QUALITIES[i]);
                }
            }
        });
    }

    @Override
    protected void toolbarSetup() {
        setTitle("照片质量");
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
        return R.layout.activity_photo_quality;
    }

    @Override
    protected String eventAgentName() {
        return "PhotoQualityActivity";
    }
}
