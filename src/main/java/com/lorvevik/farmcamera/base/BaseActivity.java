package com.lorvevik.farmcamera.base;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;

/**
 * Activity counterpart of BaseFragment: the presenter is created before initArguments, the view
 * is registered with it, then the content from createView is set and initView runs.
 */
public abstract class BaseActivity<P extends BasePresenter, V extends IView> extends AppCompatActivity {

    /**
     * view对应的presenter引用
     */
    protected P mPresenter;

    protected LoadingDialog loadingDialog;

    protected RxPermissions rxPermissions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPresenter = createPresenter();

        initArguments();

        loadingDialog = new LoadingDialog(this);
        rxPermissions = new RxPermissions(this);

        if (mPresenter != null) {
            mPresenter.registerView(createViewModule());
        }

        setContentView(createView());
        initView();
    }

    /**
     * Asks for the permissions; the callback gets true only when all of them were granted.
     */
    protected void checkerPermission(Consumer<Boolean> callback, String[] permissions) {
        rxPermissions.request(permissions).subscribe(callback);
    }

    /**
     * 透明状态栏
     */
    protected void setTranslucentStatus() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    /**
     * Keeps the title bar below the status bar.
     */
    protected void initImmersionBar(View titleBar) {
        ImmersionBar.with(this).titleBar(titleBar).statusBarDarkFont(false).init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        loadingDialog.dismiss();
        if (mPresenter != null) {
            mPresenter.destroy();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 获取对应的presenter实例
     */
    protected abstract P createPresenter();

    /**
     * 获取对应的view实例
     */
    protected abstract V createViewModule();

    /**
     * 从intent中初始化数据
     */
    protected abstract void initArguments();

    /**
     * 建立view对应的layout视图
     */
    protected abstract int createView();

    /**
     * view初始化
     */
    protected abstract void initView();

    /**
     * 获取对应的view的名称，用于事件统计
     */
    protected abstract String eventAgentName();
}
