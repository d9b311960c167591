/*
 * Lets the user choose which watermark fields appear and edit some of their values. Each check box
 * is loaded from and saved to SpConstant. The labels come from stored preferences, the current
 * clock, and location, address and weather strings passed in the launching Intent. Tapping the
 * name opens a dialog whose choice is shown and saved, while the maker and address labels open
 * other screens; the maker label is reread in onResume, and the location labels are replaced when
 * an EventBusAddressEntity is posted. The activity also acts as its presenter's IWatermarkView,
 * supplying toasts, the loading dialog and a context.
 */
package com.lorvevik.farmcamera;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lorvevik.farmcamera.base.ToolbarBaseActivity;
import com.lorvevik.farmcamera.constant.SpConstant;
import com.lorvevik.farmcamera.entity.EventBusAddressEntity;
import com.lorvevik.farmcamera.iview.IWatermarkView;
import com.lorvevik.farmcamera.presenter.WatermarkPresenter;
import com.lorvevik.farmcamera.utils.ToastUtil;
import com.lorvevik.farmcamera.widget.NameSelectDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WatermarkSetupActivity extends ToolbarBaseActivity<WatermarkPresenter, IWatermarkView>
        implements IWatermarkView {

    private TextView mTvName;
    private CheckBox mCbName;
    private TextView mTvTime;
    private CheckBox mCbTime;
    private TextView mTvLon;
    private CheckBox mCbLon;
    private TextView mTvLat;
    private CheckBox mCbLat;
    private TextView mTvAddress;
    private CheckBox mCbAddress;
    private TextView mTvWeather;
    private CheckBox mCbWeather;
    private TextView mTvMaker;
    private CheckBox mCbMaker;

    /**
     * These come only from the launch Intent; initArguments overwrites the empty-string defaults,
     * so a missing extra leaves the field null.
     */
    private String mLat;
    private String mLon;
    private String mAddress = "";
    private String mWeather = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before the base onCreate runs, so the updateAddress subscriber is already
        // active during the base setup.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected WatermarkPresenter createPresenter() {
        return new WatermarkPresenter();
    }

    @Override
    protected void initArguments() {
        Intent intent = getIntent();
        if (intent != null) {
            mLat = intent.getStringExtra("KEY_WATERMARK_LAT");
            mLon = intent.getStringExtra("KEY_WATERMARK_LON");
            mAddress = intent.getStringExtra("KEY_WATERMARK_ADDRESS");
            mWeather = intent.getStringExtra("KEY_WATERMARK_WEATHER");
        }
    }

    @Override
    protected void initializationView() {
        mCbName = findViewById(R.id.id_cb_name);
        mTvName = findViewById(R.id.id_tv_name);
        mCbTime = findViewById(R.id.id_cb_time);
        mTvTime = findViewById(R.id.id_tv_time);
        mCbLon = findViewById(R.id.id_cb_lon);
        mTvLon = findViewById(R.id.id_tv_lon);
        mCbLat = findViewById(R.id.id_cb_lat);
        mTvLat = findViewById(R.id.id_tv_lat);
        mCbAddress = findViewById(R.id.id_cb_address);
        mTvAddress = findViewById(R.id.id_tv_address);
        mCbWeather = findViewById(R.id.id_cb_weather);
        mTvWeather = findViewById(R.id.id_tv_weather);
        mCbMaker = findViewById(R.id.id_cb_maker);
        mTvMaker = findViewById(R.id.id_tv_maker);


        // The check boxes take their stored state here, before initListener attaches listeners, so
        // these calls trigger no writes; attaching the listeners first would rewrite every flag
        // each time the screen opens.
        mCbName.setChecked(SpConstant.getWatermarkNameShow());
        mCbTime.setChecked(SpConstant.getWatermarkTimeShow());
        mCbLon.setChecked(SpConstant.getWatermarkLonShow());
        mCbLat.setChecked(SpConstant.getWatermarkLatShow());
        mCbAddress.setChecked(SpConstant.getWatermarkAddressShow());
        mCbWeather.setChecked(SpConstant.getWatermarkWeatherShow());
        mCbMaker.setChecked(SpConstant.getWatermarkMakerShow());
        // The time label is a preview of the current moment at minute precision on a 24-hour
        // clock, formatted once when the view is built and not refreshed while the screen stays
        // open.
        long currentTimeMillis = System.currentTimeMillis();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm",
                Locale.getDefault());
        String timeText = simpleDateFormat.format(new Date(currentTimeMillis));
        mTvTime.setText(timeText);
        mTvName.setText(SpConstant.getWatermarkName());
        // String.valueOf on a null extra yields the four-character text "null" rather than an
        // empty label.
        mTvLon.setText(String.valueOf(mLon));
        mTvLat.setText(String.valueOf(mLat));
        mTvAddress.setText(mAddress);
        mTvWeather.setText(mWeather);


        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reread on every resume so a maker chosen in MakerActivity appears after returning to
        // this screen.
        mTvMaker.setText(SpConstant.getWatermarkMaker());
    }

    /**
     * 初始化点击事件
     */
    private void initListener() {
        // Each check box writes its new state straight to its own SpConstant flag as soon as it
        // changes; nothing is batched or confirmed.
        mCbName.setOnCheckedChangeListener((button, isChecked) -> SpConstant.setWatermarkNameShow(isChecked));
        mCbTime.setOnCheckedChangeListener((button, isChecked) -> SpConstant.setWatermarkTimeShow(isChecked));
        mCbLon.setOnCheckedChangeListener((button, isChecked) -> SpConstant.setWatermarkLonShow(isChecked));
        mCbLat.setOnCheckedChangeListener((button, isChecked) -> SpConstant.setWatermarkLatShow(isChecked));
        mCbAddress.setOnCheckedChangeListener((button, isChecked) -> SpConstant.setWatermarkAddressShow(isChecked));
        mCbWeather.setOnCheckedChangeListener((button, isChecked) -> SpConstant.setWatermarkWeatherShow(isChecked));
        mCbMaker.setOnCheckedChangeListener((button, isChecked) -> SpConstant.setWatermarkMakerShow(isChecked));
        mTvName.setOnClickListener(view -> {
            NameSelectDialog dialog = new NameSelectDialog(getContext());
            dialog.show();
            // The chosen name updates the label at once and is persisted, so the next time this
            // screen is built it reads the same name back.
            dialog.setOnCheckNameListener(name -> {
                mTvName.setText(name);
                SpConstant.setWatermarkName(name);
            });
        });
        mTvMaker.setOnClickListener(view -> startActivity(new Intent(getContext(), MakerActivity.class)));
        // Opened with startActivity rather than for a result; the location labels change only
        // through updateAddress.
        mTvAddress.setOnClickListener(view -> startActivity(new Intent(getContext(), AddressActivity.class)));
    }

    /**
     * 工具条
     */
    @Override
    protected void toolbarSetup() {
        setTitle("水印设置");
        setBackground(R.mipmap.bg_default_page);
    }

    /**
     * 显示通知
     * @param msg 提示内容
     */
    @Override
    public void showToast(String msg) {
        // Null or empty messages are dropped without showing anything.
        if (!TextUtils.isEmpty(msg)) {
            ToastUtil.showToast(msg);
        }
    }

    /**
     * 显示Loading
     */
    @Override
    public void showLoadingDialog() {
        // loadingDialog is inherited; if it was never created, or the activity is finishing, the
        // call does nothing, and a dialog already showing is not shown again.
        if (loadingDialog == null || isFinishing()) return;
        if (!loadingDialog.isShowing())
            loadingDialog.show();
    }

    /**
     * 隐藏Loading
     */
    @Override
    public void hideLoadingDialog() {
        // Mirrors showLoadingDialog; hide leaves the dialog object in place so a later show can
        // reuse it.
        if (loadingDialog == null || isFinishing()) return;
        if (loadingDialog.isShowing())
            loadingDialog.hide();
    }

    /**
     * Delivered on the main thread, so the TextViews are set directly. The new values only replace
     * the labels and are not saved to SpConstant or copied into mLat, mLon, mAddress or mWeather.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateAddress(EventBusAddressEntity addressEntity) {
        mTvLat.setText(addressEntity.getLat());
        mTvLon.setText(addressEntity.getLon());
        mTvAddress.setText(addressEntity.getAddress());
        mTvWeather.setText(addressEntity.getWeather());
    }

    /**
     * 获取界面布局
     * @return 布局资源ID
     */
    @Override
    protected int createView() {
        return R.layout.activity_watermake;
    }

    /**
     * 获取V
     * @return WatermarkSetupActivity
     */
    @Override
    protected IWatermarkView createViewModule() {
        // Returns itself because the activity implements IWatermarkView.
        return this;
    }

    /**
     * 获取统计页面名称
     * @return 水印
     */
    @Override
    protected String eventAgentName() {
        return "水印";
    }

    /**
     * 获取上下文
     * @return 上下文
     */
    @Override
    public Context getContext() {
        return this;
    }
}
