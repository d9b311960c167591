/*
 * Lets the user search places by keyword and turns a tapped result into a watermark location. The
 * search button hands the typed text to the presenter, whose answer arrives in
 * queryCityAddressSuccess and fills the list. A tap stores the place in mPicked and requests the
 * weather by its adcode. queryWeatherSuccess then joins mPicked with the weather, posts the result
 * on the EventBus and closes the screen. The activity is its own view module, so the presenter's
 * callbacks land on its methods.
 */
package com.lorvevik.farmcamera;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevik.farmcamera.adapter.AddressAdapter;
import com.lorvevik.farmcamera.base.ToolbarBaseActivity;
import com.lorvevik.farmcamera.entity.CityAddressEntity;
import com.lorvevik.farmcamera.entity.EventBusAddressEntity;
import com.lorvevik.farmcamera.iview.IAddressView;
import com.lorvevik.farmcamera.presenter.AddressPresenter;
import com.lorvevik.farmcamera.utils.ToastUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 位置: searches places by keyword; a picked place and its city's weather go to the watermark.
 */
public class AddressActivity extends ToolbarBaseActivity<AddressPresenter, IAddressView>
        implements IAddressView {

    private EditText mEtKeyword;
    private AddressAdapter mAdapter;
    /**
     * The most recently tapped place, set just before its weather request, so queryWeatherSuccess
     * builds the event from the latest tap.
     */
    private CityAddressEntity.PoisBean mPicked;

    @Override
    protected void initializationView() {
        mEtKeyword = findViewById(R.id.id_et_keyword);
        RecyclerView rvAddress = findViewById(R.id.id_rv_address);
        rvAddress.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new AddressAdapter(this);
        rvAddress.setAdapter(mAdapter);
        findViewById(R.id.id_btn_search).setOnClickListener(v ->
                mPresenter.getCityAddress(mEtKeyword.getText().toString()));
        mAdapter.setOnItemClickListener((position, bean) -> {
            mPicked = bean;
            mPresenter.getWeatherNow(bean.getAdcode());
        });
    }

    @Override
    public void queryCityAddressSuccess(List<CityAddressEntity.PoisBean> pois) {
        mAdapter.setNewData(pois);
    }

    /**
     * The picked place's location reads "lon,lat".
     */
    @Override
    public void queryWeatherSuccess(String weather) {
        // For a location "120.15,30.28", location[0] is "120.15" (lon) and location[1] is "30.28"
        // (lat); the entity receives index 1 before index 0, lat before lon.
        String[] location = mPicked.getLocation().split(",");
        // City, district and place names are joined with no separator.
        String address = mPicked.getCityname() + mPicked.getAdname() + mPicked.getName();
        EventBus.getDefault().post(new EventBusAddressEntity(location[1], location[0], address, weather));
        finish();
    }

    @Override
    public void showToast(String msg) {
        // Null or empty messages are dropped, so no blank toast appears.
        if (!TextUtils.isEmpty(msg)) {
            ToastUtil.showToast(msg);
        }
    }

    @Override
    public void showLoadingDialog() {
        // Skips a finishing activity, where a dialog should not be shown, and a dialog that is
        // already visible.
        if (loadingDialog != null && !isFinishing() && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoadingDialog() {
        if (loadingDialog != null && !isFinishing()) {
            // hide() keeps the dialog instance, so the next showLoadingDialog can show it again.
            loadingDialog.hide();
        }
    }

    @Override
    protected void toolbarSetup() {
        setTitle("位置");
        setBackground(R.mipmap.bg_default_page);
    }

    @Override
    protected AddressPresenter createPresenter() {
        return new AddressPresenter();
    }

    @Override
    protected IAddressView createViewModule() {
        return this;
    }

    @Override
    protected void initArguments() {

    }

    @Override
    protected int createView() {
        return R.layout.activity_address;
    }

    @Override
    protected String eventAgentName() {
        // Unlike the other screens, this returns the Chinese title instead of the class name.
        return "位置";
    }

    @Override
    public Context getContext() {
        return this;
    }
}
