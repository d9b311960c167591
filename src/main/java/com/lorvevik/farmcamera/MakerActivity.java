/*
 * Edits the watermark's note text: the field is prefilled from SpConstant, and the save button
 * writes the text back and closes the screen. Leaving any other way keeps the stored note
 * unchanged.
 */
package com.lorvevik.farmcamera;

import android.widget.EditText;

import com.lorvevik.farmcamera.base.BasePresenter;
import com.lorvevik.farmcamera.base.IView;
import com.lorvevik.farmcamera.base.ToolbarBaseActivity;
import com.lorvevik.farmcamera.constant.SpConstant;

/**
 * 备注: edits the note line of the watermark.
 */
public class MakerActivity extends ToolbarBaseActivity {

    @Override
    protected void initializationView() {
        EditText etMaker = findViewById(R.id.id_et_maker);
        etMaker.setText(SpConstant.getWatermarkMaker());
        findViewById(R.id.id_btn_save).setOnClickListener(v -> {
            // Stored exactly as typed; an empty field replaces any earlier note with an empty
            // string.
            SpConstant.setWatermarkMaker(etMaker.getText().toString());
            finish();
        });
    }

    @Override
    protected void toolbarSetup() {
        setTitle("备注");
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
        return R.layout.activity_maker;
    }

    @Override
    protected String eventAgentName() {
        return "MakerActivity";
    }
}
