/*
 * Base for fragments paired with a presenter: subclasses supply the presenter, the view object it
 * talks to, the layout id and view setup, and this class calls them in lifecycle order. onCreate
 * builds the presenter, reads arguments, makes a loading dialog for the host activity and
 * registers the view with the presenter; onCreateView inflates the layout and passes it to
 * initView; onDestroy dismisses the dialog and tears down the presenter. The toast and dialog
 * helpers skip empty messages and a missing or finishing activity.
 */
package com.lorvevik.farmcamera.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.lorvevik.farmcamera.utils.ToastUtil;

public abstract class BaseFragment<P extends BasePresenter,V extends IView> extends Fragment {

    /**
     * view对应的presenter引用
     * */
    protected P mPresenter;

    protected LoadingDialog loadingDialog;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //创建Presenter
        mPresenter = createPresenter();

        initArguments();

        loadingDialog = new LoadingDialog(getActivity());

        //view建立对presenter的引用
        if (mPresenter != null) {
            // Registration happens only for a non-null presenter, so a subclass may return null
            // from createPresenter and run without one.
            mPresenter.registerView(createViewModule());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(createView(), container, false);

        initView(view);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (mPresenter != null) {
            mPresenter.destroy();
        }
    }

    /**
     * 获取对应的presenter实例
     *
     */
    protected abstract P createPresenter();

    /**
     * 获取对应的view实例
     */
    protected abstract V createViewModule();

    /**
     * 从argument中初始化数据
     */
    protected abstract void initArguments();

    /**
     * 建立view对应的layout视图
     */
    protected abstract int createView();

    /**
     * view初始化
     */
    protected abstract void initView(View root);

    /**
     * 获取对应的view的名称，用于事件统计
     */
    protected abstract String eventAgentName();

    protected void showToast(String msg){
        // Null or empty messages are dropped rather than shown.
        if(!TextUtils.isEmpty(msg)){
            ToastUtil.showToast(msg);
        }
    }

    /**
     * Does nothing once detached from the host activity, while it is finishing, or if no dialog
     * was built.
     */
    protected void showLoadingDialog(){
       if(getActivity()!=null&&!getActivity().isFinishing()&&loadingDialog!=null){
           loadingDialog.show();
       }
    }

    protected void hideLoadingDialog(){
        if(getActivity()!=null&&!getActivity().isFinishing()&&loadingDialog!=null){
            loadingDialog.hide();
        }
    }
}
