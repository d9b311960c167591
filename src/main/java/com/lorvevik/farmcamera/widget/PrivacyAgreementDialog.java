/*
 * Shows a privacy agreement prompt that the back key cannot close, in two variants chosen by
 * isConfirm, which changes the title, button labels and body text. Agreeing stores consent through
 * SpConstant, initialises SDKs through FarmCameraApplication, closes the dialog and notifies the
 * listener; declining closes it and passes isConfirm to the listener so the caller can react per
 * variant. Two clickable spans in the body open WebDefActivity with a page address passed as an
 * extra.
 */
package com.lorvevik.farmcamera.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorvevik.farmcamera.FarmCameraApplication;
import com.lorvevik.farmcamera.R;
import com.lorvevik.farmcamera.WebDefActivity;
import com.lorvevik.farmcamera.constant.SpConstant;

public class PrivacyAgreementDialog extends Dialog {

    private TextView mTvTitle;
    private TextView mTvContent;
    private Button mBtnNotAgree;
    private Button mBtnAgree;

    private OnLeftBtbClickListener listener;

    /**
     * Set only by the two-argument constructor, before initView reads it.
     */
    private boolean isConfirm = false;

    public PrivacyAgreementDialog(Context context) {
        super(context);
        setCancelable(false);
        getWindow().setBackgroundDrawableResource(R.color.trans);
        // The view is built in the constructor rather than onCreate, so the views and texts exist
        // as soon as the dialog is constructed.
        setContentView(R.layout.dialog_privacy_agreement);
        initView();
    }

    public PrivacyAgreementDialog(Context context, boolean isConfirm) {
        super(context);
        this.isConfirm = isConfirm;
        setCancelable(false);
        getWindow().setBackgroundDrawableResource(R.color.trans);


        setContentView(R.layout.dialog_privacy_agreement);
        initView();
    }

    private void initView() {
        mTvTitle = findViewById(R.id.id_tv_title);
        mTvContent = findViewById(R.id.id_tv_content);
        mBtnNotAgree = findViewById(R.id.id_btn_not_agree);
        mBtnAgree = findViewById(R.id.id_btn_agree);

        mBtnNotAgree.setOnClickListener(view -> {
            // Uses dismiss, unlike the agree button's cancel, so a cancel listener, if one is set,
            // fires only on agree.
            dismiss();
            if (listener != null) {
                listener.leftBtnClick(isConfirm);
            }
        });

        mBtnAgree.setOnClickListener(view -> {
            // Consent is stored and SDKs initialised before the dialog closes and before the
            // listener runs, so confirmBtnClick can rely on both.
            SpConstant.setPrivacy(true);
            FarmCameraApplication.initSDK();
            cancel();
            if (listener != null) {
                listener.confirmBtnClick();
            }
        });
        if (isConfirm) {
            mBtnNotAgree.setText(getContext().getString(R.string.txt_not_agree_exit));
            mBtnAgree.setText(getContext().getString(R.string.txt_agree_next));
            mTvTitle.setText("温馨提示");
        }
        initData();
    }

    private void initData() {

        SpannableStringBuilder builder = new SpannableStringBuilder(isConfirm ?
                getContext().getString(R.string.txt_privacy_two) : getContext().getString(R.string.txt_privacy));
        //增加点击事件
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(getContext(), WebDefActivity.class);
                // Opens the privacy page in WebDefActivity, passing its address under the
                // ACTIVITY_AUGMENT_WEB_URL_KEY extra.
                intent.putExtra("ACTIVITY_AUGMENT_WEB_URL_KEY", "https://static.example/html/privacy-policy.htm");
                getContext().startActivity(intent);
            }
        };
        //增加点击事件
        ClickableSpan protocolSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(getContext(), WebDefActivity.class);
                intent.putExtra("ACTIVITY_AUGMENT_WEB_URL_KEY", "https://static.example/html/user-agreement.htm");

                getContext().startActivity(intent);
            }
        };
        // Span offsets are fixed character positions in the string resources: the default text
        // links [19, 25) and [26, 32), while the isConfirm text counts from its end, [length-15,
        // length-8) and [length-7, length-1), so editing either string means updating these
        // numbers.
        builder.setSpan(clickableSpan, isConfirm ?
                builder.length() - 15 : 19, isConfirm ? builder.length() - 8 : 25, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(protocolSpan, isConfirm ?
                builder.length() - 7 : 26, isConfirm ? builder.length() - 1 : 32, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        mTvContent.setText(builder);
        // LinkMovementMethod is needed for the ClickableSpans to receive taps.
        mTvContent.setMovementMethod(LinkMovementMethod.getInstance());
    }


    public void setOnLeftBtbClickListener(OnLeftBtbClickListener leftBtbClickListener) {
        this.listener = leftBtbClickListener;
    }

    /**
     * leftBtnClick gets the dialog's isConfirm so one listener can handle both variants.
     */
    public interface OnLeftBtbClickListener {
        void leftBtnClick(boolean isConfirm);

        void confirmBtnClick();
    }
}
