/*
 * Runs the main camera screen: it binds the preview and controls, requests camera, storage and
 * location permissions on demand, and stamps each captured photo with watermark text before
 * handing it to ImageSaveActivity through FarmCameraApplication. onPictureTaken in mCallback stops
 * the preview, decodes and watermarks the JPEG bytes off the main thread, then opens the save
 * screen, and onResume restarts the camera on return. Location, address and weather arrive over
 * EventBus and are kept on the presenter, which also supplies the watermark text. The torch is
 * turned off on resume, pause and back, so the checkbox and the flash mode stay in step.
 */
package com.lorvevik.farmcamera.camera;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lorvevik.farmcamera.FarmCameraApplication;
import com.lorvevik.farmcamera.ImageSaveActivity;
import com.lorvevik.farmcamera.R;
import com.lorvevik.farmcamera.SetupActivity;
import com.lorvevik.farmcamera.WatermarkSetupActivity;
import com.lorvevik.farmcamera.base.BaseActivity;
import com.lorvevik.farmcamera.camera.rubberstamp.RubberStamp;
import com.lorvevik.farmcamera.camera.rubberstamp.RubberStampConfig;
import com.lorvevik.farmcamera.camera.rubberstamp.RubberStampPosition;
import com.lorvevik.farmcamera.constant.SpConstant;
import com.lorvevik.farmcamera.entity.EventBusAddressEntity;
import com.lorvevik.farmcamera.entity.EventBusSetPhotoEntity;
import com.lorvevik.farmcamera.iview.ICameraView;
import com.lorvevik.farmcamera.presenter.CameraPresenter;
import com.lorvevik.farmcamera.utils.BitmapUtils;
import com.lorvevik.farmcamera.utils.PhoneSettingUtils;
import com.lorvevik.farmcamera.utils.ToastUtil;
import com.zxy.tiny.Tiny;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CameraActivity extends BaseActivity<CameraPresenter, ICameraView> implements ICameraView {

    private LinearLayout mLlPermission;
    private TextView mTvPermissionTitle;
    private TextView mTvPermissionCon;
    private RelativeLayout mRlTop;
    private TextView mTvZoomControl;
    private CameraView mCameraView;
    private ImageView mIvPhoto;
    private ImageView mIvTakePhoto;
    private ImageView mIvTouch;
    private ImageView mIvWatermark;
    private CheckBox mIvLight; // 电筒
    /**
     * Preview copy of the watermark; generateWatermark scales its layout margins onto the
     * full-size photo so the stamped text lands where the preview shows it.
     */
    private StrokeTextView mTvWatermark;
    private ImageView mIvSetting;
    private ImageView mIvHomeLine;
    private TextView mTvLogo;

    /**
     * Added to the camera view in initEvent; receives the captured JPEG bytes.
     */
    CameraView.Callback mCallback = new CameraView.Callback() {
        @Override
        public void onPictureTaken(CameraView cameraView, final byte[] data) {
            // The preview is stopped before processing so the captured frame stays on screen;
            // onResume starts the camera again once the user comes back.
            mCameraView.stop();

            hideLoadingDialog();
            // The emitter never calls onNext or onComplete, so the observer below only reacts when
            // this block throws synchronously or the bytes cannot be decoded.
            Observable.<String>create(emitter -> {
                Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
                // The first decode keeps quality 100; the user's quality setting from SpConstant
                // is applied only once, after the watermark is drawn.
                options.quality = 100;

                Tiny.getInstance().source(data).asBitmap().withOptions(options).compress((isSuccess, bitmap, t) -> {
                    if (!isSuccess) {
                        emitter.onError(t);
                        return;
                    }
                    // The stamped and recompressed bitmap is stored in the application object
                    // before ImageSaveActivity starts, so that screen and setPhotoBtn can read it.
                    FarmCameraApplication.setSavePhoto(BitmapUtils.compressBitmap(generateWatermark(CameraActivity.this, bitmap), SpConstant.getPhotoQuality()));
                    startActivity(new Intent(CameraActivity.this, ImageSaveActivity.class));
                    hideLoadingDialog();
                });
            }).compose(observableTransformer()).subscribe(new Observer<String>() {
                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onNext(String s) {
                }

                @Override
                public void onError(Throwable e) {
                    // Delivered on the main thread by observableTransformer; leaves through
                    // goBack, which also turns the torch off.
                    onBackPressed();
                    showToast("相机异常,请重试");
                }

                @Override
                public void onComplete() {
                }
            });
        }
    };

    public static void start(Context context) {
        Intent intent = new Intent(context, CameraActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets setPhotoBtn and updateAddress receive events on the main thread.
        EventBus.getDefault().register(this);
        setTranslucentStatus();
        // Location starts only on first creation and only if coarse location is already granted;
        // otherwise it waits for the request made from the shutter button.
        if (savedInstanceState == null && rxPermissions.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            mPresenter.initLocation();
        }
    }

    /**
     * Shows the saved photo as the gallery button's thumbnail when the event is set and the
     * application holds a photo; placeholder and error both use the stock photo icon.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setPhotoBtn(EventBusSetPhotoEntity setPhotoEntity) {
        if (setPhotoEntity.isSet()) {
            if (FarmCameraApplication.getSavePhoto() != null) {
                RequestOptions options = new RequestOptions()
                        .placeholder(R.drawable.ic_baseline_photo_24)
                        .error(R.drawable.ic_baseline_photo_24)
                        .circleCrop()
                        .centerCrop();

                Glide.with(getContext()).load(FarmCameraApplication.getSavePhoto()).apply(options).into(mIvPhoto);
            }

        }
    }

    /**
     * Keeps the latest position, address and weather on the presenter, from where the watermark
     * button passes them as extras.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateAddress(EventBusAddressEntity eventBusAddressEntity) {
        mPresenter.mLat = eventBusAddressEntity.getLat();
        mPresenter.mLong = eventBusAddressEntity.getLon();
        mPresenter.mAddress = eventBusAddressEntity.getAddress();
        mPresenter.mWeather = eventBusAddressEntity.getWeather();
    }

    @Override
    public void initView() {
        mLlPermission = findViewById(R.id.id_ll_permission);
        mTvPermissionTitle = findViewById(R.id.id_tv_permission_title);
        mTvPermissionCon = findViewById(R.id.id_tv_permission_con);
        CameraTouchView cameraTouchView = findViewById(R.id.cameraTouchView);
        mRlTop = findViewById(R.id.id_rl_top);
        mTvZoomControl = findViewById(R.id.id_tv_zoom_control);
        // CameraTouchView takes every touch and forwards it, so the camera view is fetched from it
        // rather than by id.
        mCameraView = cameraTouchView.getCameraView();
        mIvPhoto = findViewById(R.id.iv_photo);
        mIvTakePhoto = findViewById(R.id.iv_take_photo);
        mIvTouch = findViewById(R.id.iv_touch);
        mIvWatermark = findViewById(R.id.iv_watermark);
        mIvLight = findViewById(R.id.iv_light);
        mTvWatermark = findViewById(R.id.tv_watermark);
        mIvSetting = findViewById(R.id.id_img_setting);
        mIvHomeLine = findViewById(R.id.id_img_home_line);
        mTvLogo = findViewById(R.id.id_tv_name_logo);

        initImmersionBar(mRlTop);
        initEvent();
    }

    private void initEvent() {
        // Cycles zoom using the number in the view's tag: tag 0 gives zoom 0.0 and label "1X", tag
        // 1 gives 0.1 and "2X", tag 2 gives 0.2 and "3X" and resets the tag to 0. The tag is
        // parsed from its string form, so the Integer 0 and the Double values both parse; a
        // missing tag throws, and the exception is only printed.
        mTvZoomControl.setOnClickListener(v -> {
            try {
                double value = Double.valueOf(mTvZoomControl.getTag().toString());
                mCameraView.setZoom((float) (value / 10d));
                mTvZoomControl.setText(String.format("%sX", (int) (value + 1)));
                if (value == 2) {
                    mTvZoomControl.setTag(0);
                } else {
                    mTvZoomControl.setTag(value + 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        // Opens the gallery app when both storage permissions are held; otherwise the explanation
        // panel stays visible while the request runs and is hidden once the user answers.
        mIvPhoto.setOnClickListener(v -> {
            if (rxPermissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE) && rxPermissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_MAIN);//"android.intent.action.MAIN"
                intent.addCategory(Intent.CATEGORY_APP_GALLERY);//"android.intent.category.APP_GALLERY"
                startActivity(intent);
                return;
            }

            mLlPermission.setVisibility(View.VISIBLE);
            mTvPermissionTitle.setText(getString(R.string.txt_photo_permission_title));
            mTvPermissionCon.setText(getString(R.string.txt_photo_permission_con));

            checkerPermission(granted -> {
                if (granted) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_MAIN);//"android.intent.action.MAIN"
                    intent.addCategory(Intent.CATEGORY_APP_GALLERY);//"android.intent.category.APP_GALLERY"
                    startActivity(intent);
                } else {
                    showToPermissionDialog("读写");
                }
                mLlPermission.setVisibility(View.GONE);
            }, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE});
        });

        // Passes the presenter's current position, address and weather to the watermark editor;
        // onResume rereads the watermark text from the presenter on return.
        mIvWatermark.setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), WatermarkSetupActivity.class);
            intent.putExtra("KEY_WATERMARK_LAT", mPresenter.mLat);
            intent.putExtra("KEY_WATERMARK_LON", mPresenter.mLong);
            intent.putExtra("KEY_WATERMARK_ADDRESS", mPresenter.mAddress);
            intent.putExtra("KEY_WATERMARK_WEATHER", mPresenter.mWeather);
            startActivity(intent);
        });

        mCameraView.addCallback(mCallback);
        // Taps on the preview trigger autofocus, and taps within 600 ms of the last accepted one
        // are ignored.
        mCameraView.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                mCameraView.setAutoFocus(true);
            }
        });

        // Without camera permission the panel explains camera access; after that answer its text
        // switches to location, a location request follows if coarse location is still missing,
        // and the panel hides when the last answer arrives. The capture below sits outside the
        // permission callback, so it runs right after the request starts.
        mIvTakePhoto.setOnClickListener(v -> {
            if (!rxPermissions.isGranted(Manifest.permission.CAMERA)) {
                mLlPermission.setVisibility(View.VISIBLE);
                mTvPermissionTitle.setText(getString(R.string.txt_camera_permission_title));
                mTvPermissionCon.setText(getString(R.string.txt_camera_permission_con));

                checkerPermission(granted -> {
                    if (granted) {
                        resumeCamera();
                    } else {
                        showToPermissionDialog("相机");
                    }
                    mTvPermissionTitle.setText(getString(R.string.txt_location_permission_title));
                    mTvPermissionCon.setText(getString(R.string.txt_location_permission_con));
                    if (!rxPermissions.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        checkerPermission(locationGranted -> {
                            if (locationGranted) {
                                mPresenter.initLocation();
                            } else {
                                showToPermissionDialog("位置");
                            }
                            mLlPermission.setVisibility(View.GONE);
                        }, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION});
                    } else {
                        mLlPermission.setVisibility(View.GONE);
                    }
                }, new String[]{Manifest.permission.CAMERA});
            }
            try {
                // The loading dialog is hidden again in onPictureTaken; if takePicture throws, the
                // exception is printed and the dialog is not shown.
                mCameraView.takePicture();
                showLoadingDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        // Flips between front and back camera with the same 600 ms throttle; when the camera
        // permission is missing, the request starts and the facing still flips at once.
        mIvTouch.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (!rxPermissions.isGranted(Manifest.permission.CAMERA)) {
                    mLlPermission.setVisibility(View.VISIBLE);
                    mTvPermissionTitle.setText(getString(R.string.txt_camera_permission_title));
                    mTvPermissionCon.setText(getString(R.string.txt_camera_permission_con));

                    checkerPermission(granted -> {
                        if (granted) {
                            resumeCamera();
                        } else {
                            showToPermissionDialog("相机");
                        }
                        mLlPermission.setVisibility(View.GONE);
                    }, new String[]{Manifest.permission.CAMERA});
                }

                // 1 = front camera, 0 = back camera
                if (mCameraView.getFacing() == 1) {
                    mCameraView.setFacing(0);
                } else {
                    mCameraView.setFacing(1);
                }
            }
        });

        mIvLight.setOnCheckedChangeListener((buttonView, isChecked) -> {
            switchLight(isChecked);
        });

        mIvSetting.setOnClickListener(v -> startActivity(new Intent(getContext(), SetupActivity.class)));
    }

    /**
     * Fills txt_permission_setting with the app name and then the given permission label; the
     * positive button opens the app's page in system settings through PhoneSettingUtils.
     */
    private void showToPermissionDialog(String name) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(CameraActivity.this);
        dialog.setTitle("提示");
        dialog.setMessage(String.format(getString(R.string.txt_permission_setting), getString(R.string.app_name), name));
        dialog.setPositiveButton("去设置", (dialogInterface, which) -> {
            dialogInterface.cancel();
            PhoneSettingUtils.getAppDetailSettingIntent(CameraActivity.this);
        });
        dialog.setNegativeButton("取消", (dialogInterface, which) -> dialogInterface.cancel());
        dialog.show();
    }

    @Override
    public void showToast(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            ToastUtil.showToast(msg);
        }
    }

    @Override
    public void showLoadingDialog() {
        // Both dialog methods do nothing once the activity is finishing; showing is skipped while
        // already visible, and Dialog.hide keeps the dialog for reuse instead of dismissing it.
        if (!isFinishing()) {
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
    }

    @Override
    public void hideLoadingDialog() {
        if (!isFinishing()) {
            if (loadingDialog != null) {
                loadingDialog.hide();
            }
        }
    }

    @Override
    protected String eventAgentName() {
        return "home";
    }

    @Override
    protected CameraPresenter createPresenter() {
        return new CameraPresenter();
    }

    @Override
    protected int createView() {
        return R.layout.activity_local_row_camera_portrait;
    }

    @Override
    protected ICameraView createViewModule() {
        return this;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected void initArguments() {

    }

    /**
     * Subscribes on the io scheduler and delivers on the Android main thread, so the Tiny
     * compression block starts off the UI thread while onError can still touch views.
     */
    private <T> ObservableTransformer<T, T> observableTransformer() {
        return upstream -> upstream
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Draws the watermark text bottom-left at the preview label's offset, then, when the home logo
     * setting is on, the app name bottom-right on top of that result. Scaling example: a 3000x4000
     * photo, a 1080x1440 preview, leftMargin 54 and bottomMargin 72 give dx = 3000*54/1080 = 150
     * and dy = -(4000*72/1440) = -200.
     */
    private Bitmap generateWatermark(Context context, Bitmap src) {
        // 将预览中水印文字的边距按比例换算到实际图片尺寸上
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTvWatermark.getLayoutParams();

        double dx = src.getWidth() * ((double) lp.leftMargin / mCameraView.getWidth());
        double dy = -(src.getHeight() * ((double) lp.bottomMargin / mCameraView.getHeight()));

        RubberStampConfig rubberStampConfig = new RubberStampConfig.RubberStampConfigBuilder()
                .base(src)
                .rubberStamp(mPresenter.getWaterMarkText())
                .textColor(Color.WHITE)
                .textSize(30)
                .rubberStampPosition(RubberStampPosition.BOTTOM_LEFT)
                .margin((int) dx, (int) dy).build();

        Bitmap first = new RubberStamp(context).addStamp(rubberStampConfig);

        RubberStampConfig homeLogo = new RubberStampConfig.RubberStampConfigBuilder()
                .base(first).rubberStamp(getString(R.string.app_name))
                .textColor(Color.WHITE)
                .textSize(30)
                .rubberStampPosition(RubberStampPosition.BOTTOM_RIGHT)
                .margin(-30, -30)
                .build();

        // Matches the mTvLogo visibility set in onResume, so the photo carries the logo only when
        // the preview showed it.
        if (SpConstant.getHomeLogoShow()) {
            return new RubberStamp(context).addStamp(homeLogo);
        } else {
            return first;
        }

    }

    /**
     * 打开灯光
     *
     * @param checked
     */
    private void switchLight(boolean checked) {
        // 2 = torch, 0 = off
        if (checked) {
            mCameraView.setFlash(2);
        } else {
            mCameraView.setFlash(0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Watermark text, grid line and logo switches are read on every resume, not once, so the
        // preview reflects current preferences each time the screen returns.
        mTvWatermark.setText(mPresenter.getWaterMarkText());
        mIvHomeLine.setVisibility(SpConstant.getHomeLineShow() ? View.VISIBLE : View.GONE);
        mTvLogo.setVisibility(SpConstant.getHomeLogoShow() ? View.VISIBLE : View.GONE);
        resumeCamera();
    }

    /**
     * Shared by onResume and the permission callbacks; a failed start is only printed, and the
     * torch and its checkbox are reset to off so they agree after each restart.
     */
    private void resumeCamera() {
        try {
            mCameraView.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

        mIvLight.setChecked(false);
        switchLight(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIvLight.setChecked(false);
        switchLight(false);
        mCameraView.stop();
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * Turns the torch off before the default back handling finishes the activity; the capture
     * pipeline's onError also exits through here.
     */
    private void goBack() {
        mIvLight.setChecked(false);
        switchLight(false);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter's operation and clears the field so a later call finds nothing to
        // destroy.
        if (mPresenter.mOperation != null) {
            mPresenter.mOperation.destroy();
            mPresenter.mOperation = null;
        }
    }

    /**
     * ICameraView entry that replaces the preview watermark text without waiting for the next
     * resume.
     */
    @Override
    public void showWatermark(String text) {
        mTvWatermark.setText(text);
    }
}
