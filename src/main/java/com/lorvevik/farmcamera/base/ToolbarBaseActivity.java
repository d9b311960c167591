/*
 * Wraps each subclass screen in a shared toolbar layout: initView sets that layout, finds the
 * toolbar, title and right-hand image, makes navigation finish the activity, and inflates the
 * createView layout into a child container. It then calls toolbarSetup and initializationView in
 * that order, once all views exist. The title, background and right-button setters use fields set
 * only in initView, so it must have run first.
 */
package com.lorvevik.farmcamera.base;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.lorvevik.farmcamera.R;

/**
 * 继承BaseActivity<P, V>
 */

public abstract class ToolbarBaseActivity<P extends BasePresenter, V extends IView>
        extends BaseActivity<P, V> {

    protected Toolbar mToolbar;

    private TextView mTvTitle;

    private ImageView mIvSelect;

    private LinearLayout mLlChild;

    private LinearLayout mLlBaseBg;

    @Override
    protected void initView () {
        setContentView(R.layout.activity_tooolbar_base);


        mToolbar =  findViewById(R.id.mToolbar);
        mTvTitle =  findViewById(R.id.mTvTitle);
        mIvSelect =  findViewById(R.id.mIvSelect);
        initImmersionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(view ->
                finish());
        mLlChild =  findViewById(R.id.id_ll_child_view);
        mLlBaseBg=  findViewById(R.id.id_ll_base_bg);
        // attachToRoot is false so the view gets mLlChild's layout params, then is added
        // explicitly on the next line.
        View view = LayoutInflater.from(this).inflate(createView(), mLlChild, false);
        mLlChild.addView(view);

        toolbarSetup();
        initializationView();
    }

    protected void setBackground(int resId){
        mLlBaseBg.setBackgroundResource(resId);
    }
    protected void setTitle(String title){
        mTvTitle.setText(title);
    }

    protected void setRightButtonVisibility(int visibility){
        mIvSelect.setVisibility(visibility);
    }

    protected void setRightButtonImg(int resId){
        mIvSelect.setImageResource(resId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();


    }

    /**
     * 可在此方法进行 toolbar 样式配置
     */
    protected abstract void toolbarSetup();


    /**
     * 可在此方法进行 view 初始化
     */
    protected abstract void initializationView();




}
