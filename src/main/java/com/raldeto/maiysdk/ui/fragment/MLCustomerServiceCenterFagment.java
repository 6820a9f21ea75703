/*
 * Shows the customer-service contact list with a back button, and can sit in one of three host
 * activities chosen by the constructor's int: 0 is the login activity, 1 the main activity,
 * anything else the service activity. initView finds the views and asks the presenter for the
 * service info. getServerInfoSuccess fills the title and builds a list adapter from the returned
 * entries. The back button asks the same host to remove its last fragment.
 */
package com.raldeto.maiysdk.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.raldeto.maiysdk.bean.KefuInfo;
import com.raldeto.maiysdk.net.BasesFragment;
import com.raldeto.maiysdk.ui.activity.MLLoginActivity;
import com.raldeto.maiysdk.ui.activity.MLMainActivity;
import com.raldeto.maiysdk.ui.activity.MLServiceActivity;
import com.raldeto.maiysdk.ui.adapter.ServiceListAdapter;
import com.raldeto.maiysdk.ui.contract.MLCustomerServiceCenterContract;
import com.raldeto.maiysdk.ui.presenter.MLCustomerServiceCenterPresenter;
import com.raldeto.maiysdk.util.ResourceUtil;

/**
 * Silences the lint rule on fragment constructors, since the host kind is passed as a constructor
 * argument.
 */
@SuppressLint("ValidFragment")
public class MLCustomerServiceCenterFagment extends BasesFragment<MLCustomerServiceCenterPresenter> implements View.OnClickListener, MLCustomerServiceCenterContract.View {

    private View rootView;
    private ImageView img_back;
    private ListView lv_kefu;
    private TextView tv_title;

    MLMainActivity mainActivity;
    MLLoginActivity loginActivity;
    MLServiceActivity mlServiceActivity;
    ServiceListAdapter serviceListAdapter;
    /**
     * Host selector; it must match the activity the fragment is attached to, because initViews
     * casts getActivity() to the class chosen here and a mismatch throws ClassCastException.
     */
    int type = 0;

    @SuppressLint("ValidFragment")
    public MLCustomerServiceCenterFagment(int type) {
        this.type = type;
    }

    /**
     * 创建Fragment的视图
     */
    @Override
    protected View instantiateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "ml_fragment_customer_service_center"), container, false);
        // The base class's isPrepared, isVisible and isFirstLoad flags are set as soon as the view
        // exists.
        isPrepared = true;
        isVisible = true;
        isFirstLoad = true;
        return rootView;
    }

    /**
     * 加载初始化数据
     */
    @Override
    protected void initView() {
        initViews();
        initEvent();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // Only the field for the chosen host is set and the other two stay null, which is why
        // onClick branches on type again.
        if (0 == type) {
            loginActivity = (MLLoginActivity) this.getActivity();
        } else if (1 == type) {
            mainActivity = (MLMainActivity) this.getActivity();
        } else {
            mlServiceActivity = (MLServiceActivity) this.getActivity();
        }
        img_back = (ImageView) rootView.findViewById(ResourceUtil.getId(getActivity(), "img_back"));
        lv_kefu = (ListView) rootView.findViewById(ResourceUtil.getId(getActivity(), "lv_kefu"));
        tv_title = (TextView) rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_title"));

        // Requested only after the views are found, because the success callback writes to
        // tv_title and lv_kefu.
        mPresenter.getServerInfo();
    }

    @Override
    public void getServerInfoSuccess(KefuInfo kefuInfo) {
        tv_title.setText(kefuInfo.getTitle());
        // Every response builds a new adapter, so the list shows only the latest entries.
        serviceListAdapter = new ServiceListAdapter(getActivity(), kefuInfo.getInfo());
        lv_kefu.setAdapter(serviceListAdapter);
    }

    @Override
    public void getServerInfoFail() {

    }

    /**
     * 初始化事件
     */
    private void initEvent() {
        img_back.setOnClickListener(this);
    }

    /**
     * View点击回掉方法
     */
    @Override
    public void onClick(View v) {
        // Sends the back press to the host chosen by type, the same one initViews cast and stored.
        if (img_back.getId() == v.getId()) {
            if (0 == type) {
                loginActivity.removeLastFragment();
            } else if (1 == type) {
                mainActivity.removeLastFragment();
            } else {
                mlServiceActivity.removeLastFragment();
            }
            return;
        }
    }

    /**
     * 生命周期方法
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        recycling();
    }


    /**
     * 回收方法
     */
    private void recycling() {
        // Releases the views, adapter and host-activity references after destruction.
        rootView = null;
        mainActivity = null;
        mlServiceActivity = null;
        loginActivity = null;
        lv_kefu = null;
        tv_title = null;
        serviceListAdapter = null;
    }
}
