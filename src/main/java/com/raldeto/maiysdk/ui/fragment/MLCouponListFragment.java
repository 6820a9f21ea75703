/*
 * Shows a paged coupon list of one kind, "voucher" or "myvoucher", inside a pull-to-refresh
 * layout. initView wires the views, the adapter and the refresh listeners, then asks the presenter
 * for page 1. The presenter answers through getvouchersSuccess or getreceivedVouchersFail. The
 * shared Pagination object page is the request cursor: pull-down, refresh() and the
 * "refreshMyCoupon" event reset it to 1, load more advances it, and the success callback clears
 * old rows only when page 1 comes back. Claiming a coupon in the adapter posts "refreshMyCoupon",
 * so any list that receives that event reloads from its first page.
 */
package com.raldeto.maiysdk.ui.fragment;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raldeto.maiysdk.bean.VouchersInfo;
import com.raldeto.maiysdk.interfaces.OnCallBackListener;
import com.raldeto.maiysdk.net.BasesFragment;
import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.net.AppConstant;
import com.raldeto.maiysdk.net.Pagination;
import com.raldeto.maiysdk.ui.activity.MLMainActivity;
import com.raldeto.maiysdk.ui.adapter.MLCouponListAdapter;
import com.raldeto.maiysdk.ui.contract.MLCouponListContract;
import com.raldeto.maiysdk.ui.presenter.MLCouponListPresenter;
import com.raldeto.maiysdk.util.DisplayUtil;
import com.raldeto.maiysdk.util.LanguageUtils;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.raldeto.maiysdk.widget.ExpandListView;

import de.greenrobot.event.EventBus;

/**
 * Silences the lint rule that fragments need a default constructor, since the list kind arrives
 * through the constructor below.
 */
@SuppressLint("ValidFragment")
public class MLCouponListFragment extends BasesFragment<MLCouponListPresenter> implements MLCouponListContract.View, View.OnClickListener {

    private View rootView;
    private SmartRefreshLayout srl;
    private ExpandListView lv;
    private LinearLayout ll_noData;
    private ImageView img_noData;
    private TextView tv_noData;

    MLMainActivity mainActivity;

    /**
     * Request cursor shared by every load path: page.page is the 1-based page number sent to the
     * presenter, with AppConstant.PAGE_SIZE rows per page.
     */
    Pagination page;
    /**
     * List kind passed unchanged to the adapter and presenter; "voucher" and "myvoucher" also
     * choose the empty-state text, and only "voucher" can get the purchase header.
     */
    String type = "";

    MLCouponListAdapter couponListAdapter;

    /**
     * Last non-empty response, whose pagination decides whether load more still has pages; it
     * stays null until the first non-empty page arrives.
     */
    VouchersInfo couponListBean;

    public MLCouponListFragment(String type) {
        this.type = type;
    }

    /**
     * 创建Fragment的视图
     */
    @Override
    protected View instantiateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "ml_fragment_coupon_list"), container, false);
        return rootView;
    }

    public boolean isFirst = true;

    /**
     * 加载初始化数据
     */
    @Override
    protected void initView() {
        initViews();
        initEvent();
        initList();
        toRefresh();
        // Only the first request passes true for isShow; every later reload passes false.
        load(true);
        isFirst = false;
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        mainActivity = (MLMainActivity) getActivity();
        page = new Pagination(1, AppConstant.PAGE_SIZE);
        srl = (SmartRefreshLayout) rootView.findViewById(ResourceUtil.getId(getActivity(), "srl"));
        lv = (ExpandListView) rootView.findViewById(ResourceUtil.getId(getActivity(), "lv"));
        ll_noData = (LinearLayout) rootView.findViewById(ResourceUtil.getId(getActivity(), "ll_noData"));
        img_noData = (ImageView) rootView.findViewById(ResourceUtil.getId(getActivity(), "img_noData"));
        tv_noData = (TextView) rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_noData"));

        ViewGroup.LayoutParams lp = ll_noData.getLayoutParams();
        // Sizes the empty panel for the orientation: screen height minus 60dp in landscape, a
        // fixed 340dp in portrait, and any other orientation keeps the layout's own height.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            lp.height = DisplayUtil.getHeight(mContext) - DisplayUtil.dip2px(getActivity(), 60);
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            lp.height = DisplayUtil.dip2px(getActivity(), 340);
        }
        ll_noData.setLayoutParams(lp);

        img_noData.setImageDrawable(mContext.getResources().getDrawable(ResourceUtil.getMipapId(mContext, "ml_ic_no_coupon_red")));

        switch (type) {
            case "voucher":
                tv_noData.setText(getString(ResourceUtil.getStringId(getActivity(), "ml_coupon_nodata")));
                break;
            case "myvoucher":
                tv_noData.setText(getString(ResourceUtil.getStringId(getActivity(), "ml_coupon_nodata_01")));
                break;
        }
        // The purchase header is added only to the "voucher" list, and only when the general
        // config's game type is 1.
        if (DataUtil.getGeneral(mContext).getGameType() == 1 && "voucher".equals(type)) {
            View headerView = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(getActivity(), "ml_layout_coupon_list_top"), null);
            RelativeLayout rl_buyCoupon = (RelativeLayout) headerView.findViewById(ResourceUtil.getId(mContext, "rl_buyCoupon"));
            rl_buyCoupon.setPadding(0, -rl_buyCoupon.getHeight(), 0, 0);
            headerView.setVisibility(View.VISIBLE);
            rl_buyCoupon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            // A ListView header occupies position 0, so adapter rows start one position lower in
            // this list.
            lv.addHeaderView(headerView);
        }
    }

    /**
     * 初始化事件
     */
    private void initEvent() {
        ll_noData.setOnClickListener(this);
    }

    /**
     * 初始化Lv
     */
    private void initList() {
        // The adapter fires this callback after a coupon is claimed: it shows a success toast and
        // posts "refreshMyCoupon" on the default EventBus.
        couponListAdapter = new MLCouponListAdapter(getActivity(), type, new OnCallBackListener() {
            @Override
            public void callBack(Object object) {
                Toast.makeText(mContext, "领取成功", Toast.LENGTH_SHORT).show();
                EventBus.getDefault().post("refreshMyCoupon");
            }
        });
        lv.setAdapter(couponListAdapter);
    }

    /**
     * 刷新
     */
    public void refresh() {
        // Re-picks the empty-state text for the current language: codes 0 and 1 use the base
        // strings, 2 uses the "_fan" variants, and any other code leaves the text as it is. It
        // then reloads page 1.
        int language = LanguageUtils.getLanguage(getActivity());
        switch (language) {
            case 0:
            case 1:
                switch (type) {
                    case "voucher":
                        tv_noData.setText(getString(ResourceUtil.getStringId(getActivity(), "ml_coupon_nodata")));
                        break;
                    case "myvoucher":
                        tv_noData.setText(getString(ResourceUtil.getStringId(getActivity(), "ml_coupon_nodata_01")));
                        break;
                }
                break;
            case 2:
                switch (type) {
                    case "voucher":
                        tv_noData.setText(getString(ResourceUtil.getStringId(getActivity(), "ml_coupon_nodata_fan")));
                        break;
                    case "myvoucher":
                        tv_noData.setText(getString(ResourceUtil.getStringId(getActivity(), "ml_coupon_nodata_01_fan")));
                        break;
                }
                break;
        }
        // Resetting to page 1 makes the success callback clear the old rows before it adds the new
        // ones.
        page.page = 1;
        load(false);
    }

    /**
     * 下拉刷新和上拉加载
     */
    private void toRefresh() {
        srl.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page.page = 1;
                load(false);
                // The spinner is finished right after the request is issued, not in the success
                // callback.
                refreshlayout.finishRefresh();
            }
        });
        srl.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                try {
                    // Stops once currentPage × perPage reaches totalCount. With 10 per page and 25
                    // in total, page 2 gives 20 < 25 and page 3 is requested; page 3 gives 30 ≥ 25
                    // and the end toast shows. Before any non-empty response couponListBean is
                    // null, so the catch ends load more as failed.
                    if (couponListBean.getPagination().getCurrentPage() * couponListBean.getPagination().getPerPage() >= couponListBean.getPagination().getTotalCount()) {
                        Toast.makeText(mContext, "數據全部加載完畢", Toast.LENGTH_SHORT).show();
                        srl.finishLoadMore(true);
                    } else {
                        // The cursor moves forward before the request, so load sends the next page
                        // number.
                        page.page++;
                        load(false);
                        srl.finishLoadMore(true);
                    }
                } catch (Exception e) {
                    srl.finishLoadMore(false);
                }
            }
        });
    }

    /**
     * 请求优惠券列表
     */
    private void load(boolean isShow) {
        // The presenter reads the shared page object at call time, so page.page must be set before
        // this call.
        mPresenter.getvouchers(type, page, isShow);
    }

    /**
     * 优惠券列表获取成功
     */
    @Override
    public void getvouchersSuccess(VouchersInfo vouchersInfo) {
        try {
            // A null or empty list, or a totalCount equal to "0", counts as no data. The empty
            // panel is shown and the rows are cleared, and couponListBean keeps its earlier value.
            if (vouchersInfo.getList() == null || vouchersInfo.getList().size() == 0 || "0".equals(vouchersInfo.getPagination().getTotalCount())) {
                ll_noData.setVisibility(View.VISIBLE);
                couponListAdapter.clearData();
            } else {
                // A first-page response replaces the rows and later pages append, so page.page
                // must still hold the requested number when the response arrives.
                if (page.page == 1) {
                    couponListAdapter.clearData();
                }
                couponListBean = vouchersInfo;
                couponListAdapter.addData(couponListBean.getList());
                ll_noData.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 优惠券列表获取失败
     */
    @Override
    public void getreceivedVouchersFail() {
        // Ends the pull-down spinner in its failed state.
        srl.finishRefresh(false);
        // A failed load more gives its page back, so the next load more asks for it again.
        if (page.page > 1) page.page--;
    }

    /**
     * View点击回掉方法
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * EventBus自定义事件执行
     */
    @SuppressWarnings("EventBusJavaRules")
    public void onEventMainThread(String value) {
        // Only "refreshMyCoupon" triggers a reload, from page 1; any other string event is
        // ignored.
        switch (value) {
            case "refreshMyCoupon": //我的优惠页面 刷新事件
                page.page = 1;
                load(false);
                break;
        }
    }

    /**
     * 生命周期方法
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the references to the view tree, adapter, paging state and host activity once the
        // fragment is destroyed.
        recycling();
    }

    /**
     * 回收方法
     */
    private void recycling() {
        rootView = null;
        srl = null;
        lv = null;
        ll_noData = null;


        mainActivity = null;

        page = null;
        type = null;
        couponListAdapter = null;
        couponListBean = null;
    }
}
