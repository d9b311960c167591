/*
 * Launch screen with no layout of its own: when consent is already stored it opens the camera and
 * finishes at once, otherwise it shows the privacy dialog. Declining the first dialog shows it
 * again in confirm mode; declining that one finishes the activity, and agreeing in either opens
 * the camera.
 */
package com.lorvevik.farmcamera;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lorvevik.farmcamera.camera.CameraActivity;
import com.lorvevik.farmcamera.constant.SpConstant;
import com.lorvevik.farmcamera.widget.PrivacyAgreementDialog;

/**
 * Launcher: asks for privacy consent until it is given, then opens the camera.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (SpConstant.getPrivacy()) {
            openCamera();
        } else {
            showPrivacyDialog(false);
        }
    }

    /**
     * Declining the first dialog shows the confirm variant; declining that one leaves the app.
     */
    private void showPrivacyDialog(boolean isConfirm) {
        PrivacyAgreementDialog dialog = new PrivacyAgreementDialog(this, isConfirm);
        dialog.setOnLeftBtbClickListener(new PrivacyAgreementDialog.OnLeftBtbClickListener() {
            @Override
            public void leftBtnClick(boolean isConfirm) {
                // isConfirm tells which dialog was declined: true for the confirm variant, false
                // for the first.
                if (isConfirm) {
                    finish();
                } else {
                    showPrivacyDialog(true);
                }
            }

            @Override
            public void confirmBtnClick() {
                openCamera();
            }
        });
        dialog.show();
    }

    private void openCamera() {
        CameraActivity.start(this);
        // Finishing removes the splash from the back stack, so back from the camera does not
        // return here.
        finish();
    }
}
