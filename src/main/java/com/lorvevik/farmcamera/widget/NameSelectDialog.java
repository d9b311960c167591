/*
 * Shows a bottom-anchored, full-width sheet of four radio buttons for picking a watermark name,
 * with the button whose text matches the name stored in SpConstant starting checked and
 * highlighted. When the selection changes and a listener is set, the chosen button's text goes to
 * the listener, then all four buttons are recoloured by reading the stored name again. The dialog
 * does not save the choice itself, so the highlight moves only if the listener has saved the new
 * name by the time onCheck returns.
 */
package com.lorvevik.farmcamera.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lorvevik.farmcamera.R;
import com.lorvevik.farmcamera.constant.SpConstant;

public class NameSelectDialog extends Dialog {
    private RadioButton mRbNjjl;
    private RadioButton mRbNzjl;
    private RadioButton mRbNtzw;
    private RadioButton mRbNtjl;

    /**
     * Null until setOnCheckNameListener is called; while null, selection changes neither notify
     * anyone nor recolour the buttons.
     */
    OnCheckNameListener mListener;


    public NameSelectDialog(Context context) {
        super(context);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Transparent background and zero decor padding let the layout reach the screen edges, and
        // with MATCH_PARENT width and BOTTOM gravity the dialog sits along the bottom.
        getWindow().setBackgroundDrawableResource(R.color.trans);
        getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(layoutParams);

        setContentView(R.layout.dialog_name_select);
        // initView looks views up by id, so it must run after setContentView.
        initView();
    }

    private void initView() {
        findViewById(R.id.id_img_close).setOnClickListener(view -> {
            cancel();
        });

        RadioGroup rgSelect = findViewById(R.id.id_rg_select);

        mRbNjjl = findViewById(R.id.id_rb_njjl);
        mRbNzjl = findViewById(R.id.id_rb_nzjl);
        mRbNtzw = findViewById(R.id.id_rb_ntzw);
        mRbNtjl = findViewById(R.id.id_rb_ntjl);

        // Each button is checked and coloured by comparing its own text with the stored name: a
        // match gets color_00b875, others color_a6000000; if no text matches, none starts checked.
        mRbNjjl.setChecked(TextUtils.equals(SpConstant.getWatermarkName(), mRbNjjl.getText().toString()));
        mRbNjjl.setTextColor(TextUtils.equals(SpConstant.getWatermarkName(), mRbNjjl.getText().toString()) ? getContext().getResources().getColor(R.color.color_00b875) : getContext().getResources().getColor(R.color.color_a6000000));
        mRbNzjl.setChecked(TextUtils.equals(SpConstant.getWatermarkName(), mRbNzjl.getText().toString()));
        mRbNzjl.setTextColor(TextUtils.equals(SpConstant.getWatermarkName(), mRbNzjl.getText().toString()) ? getContext().getResources().getColor(R.color.color_00b875) : getContext().getResources().getColor(R.color.color_a6000000));
        mRbNtzw.setChecked(TextUtils.equals(SpConstant.getWatermarkName(), mRbNtzw.getText().toString()));
        mRbNtzw.setTextColor(TextUtils.equals(SpConstant.getWatermarkName(), mRbNtzw.getText().toString()) ? getContext().getResources().getColor(R.color.color_00b875) : getContext().getResources().getColor(R.color.color_a6000000));
        mRbNtjl.setChecked(TextUtils.equals(SpConstant.getWatermarkName(), mRbNtjl.getText().toString()));
        mRbNtjl.setTextColor(TextUtils.equals(SpConstant.getWatermarkName(), mRbNtjl.getText().toString()) ? getContext().getResources().getColor(R.color.color_00b875) : getContext().getResources().getColor(R.color.color_a6000000));

        // Attached after the initial setChecked calls, so those do not fire it; later taps and
        // programmatic checks do.
        rgSelect.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            if (mListener != null) {
                switch (checkedId) {
                    case R.id.id_rb_njjl:
                        mListener.onCheck(mRbNjjl.getText().toString());
                        break;
                    case R.id.id_rb_nzjl:
                        mListener.onCheck(mRbNzjl.getText().toString());
                        break;
                    case R.id.id_rb_ntzw:
                        mListener.onCheck(mRbNtzw.getText().toString());
                        break;
                    case R.id.id_rb_ntjl:
                        mListener.onCheck(mRbNtjl.getText().toString());
                        break;
                }
                // Recolouring reads the stored name rather than checkedId, so it shows whatever
                // the listener persisted.
                mRbNjjl.setTextColor(TextUtils.equals(SpConstant.getWatermarkName(), mRbNjjl.getText().toString()) ? getContext().getResources().getColor(R.color.color_00b875) : getContext().getResources().getColor(R.color.color_a6000000));
                mRbNzjl.setTextColor(TextUtils.equals(SpConstant.getWatermarkName(), mRbNzjl.getText().toString()) ? getContext().getResources().getColor(R.color.color_00b875) : getContext().getResources().getColor(R.color.color_a6000000));
                mRbNtzw.setTextColor(TextUtils.equals(SpConstant.getWatermarkName(), mRbNtzw.getText().toString()) ? getContext().getResources().getColor(R.color.color_00b875) : getContext().getResources().getColor(R.color.color_a6000000));
                mRbNtjl.setTextColor(TextUtils.equals(SpConstant.getWatermarkName(), mRbNtjl.getText().toString()) ? getContext().getResources().getColor(R.color.color_00b875) : getContext().getResources().getColor(R.color.color_a6000000));
            }

        });
    }

    public void setOnCheckNameListener(OnCheckNameListener mListener) {
        this.mListener = mListener;
    }


    /**
     * Receives the text of the newly checked radio button.
     */
    public interface OnCheckNameListener {
        void onCheck(String name);

    }
}
