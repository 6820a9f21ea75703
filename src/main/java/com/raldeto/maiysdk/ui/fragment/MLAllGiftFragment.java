/*
 * Lists gift bags of one kind in a pull-to-refresh list. The kind string picks both the
 * empty-state text and the request: "general", "recharge" and "vip" ask the presenter for
 * unclaimed gifts of that kind, and "" asks for claimed gifts. A single Pagination object tracks
 * the page. Refresh, pull-down and the EventBus reload reset it to 1, load more moves it forward,
 * and a failed load gives the page back. A successful answer for page 1 clears the adapter before
 * adding rows, so later pages are appended. Claiming a gift updates that row and posts
 * "refreshReceivedGift", which the handler here answers by reloading from page 1.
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

import com.raldeto.maiysdk.bean.GiftBagListInfo;
import com.raldeto.maiysdk.interfaces.OnCallBackThreeListener;
import com.raldeto.maiysdk.net.BasesFragment;
import com.raldeto.maiysdk.net.AppConstant;
import com.raldeto.maiysdk.net.Pagination;
import com.raldeto.maiysdk.ui.activity.MLMainActivity;
import com.raldeto.maiysdk.ui.adapter.MLAllGiftAdapter;
import com.raldeto.maiysdk.ui.contract.MLAllGiftContract;
import com.raldeto.maiysdk.ui.presenter.MLAllGiftPresenter;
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
 * 所有类型内容
 */
@SuppressLint("ValidFragment")
public class MLAllGiftFragment extends BasesFragment<MLAllGiftPresenter> implements MLAllGiftContract.View, View.OnClickListener {
    private View rootView;

    private SmartRefreshLayout srl;

    private RelativeLayout rl;
    private ExpandListView lv;
    private LinearLayout ll_noData;
    private ImageView img_noData;
    private TextView tv_noData;

    MLMainActivity mainActivity;
    /**
     * One object is changed in place and passed to the presenter on every load, so the page number
     * the presenter reads is the value held at the time of the call.
     */
    Pagination page;
    MLAllGiftAdapter allGiftAdapter;
    /**
     * The last non-empty answer. Load more reads its pagination to decide whether more pages
     * exist. It stays null until the first non-empty answer.
     */
    GiftBagListInfo giftListBean;
    /**
     * One of "general", "recharge", "vip" or "". Any other value sets no empty-state text and
     * sends no request.
     */
    String type;
    /**
     * Cleared once initView has made its first load.
     */
    public boolean isFirst = true;

    public MLAllGiftFragment(String type) {
        this.type = type;
    }

    @Override
    protected View instantiateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "ml_fragment_all_gift"), container, false);
        return rootView;
    }

    @Override
    protected void initView() {
        initViews();
        initEvent();
        initList();
        // Only the first load shows the loading indicator; every later load passes false.
        toRefresh();
        load(true);
        isFirst = false;
    }

    private void initViews() {
        mainActivity = (MLMainActivity) getActivity();
        // The list starts at page 1, with AppConstant.PAGE_SIZE items per page.
        page = new Pagination(1, AppConstant.PAGE_SIZE);

        srl = rootView.findViewById(ResourceUtil.getId(getActivity(), "srl"));

        rl = rootView.findViewById(ResourceUtil.getId(getActivity(), "rl"));
        lv = rootView.findViewById(ResourceUtil.getId(getActivity(), "lv"));
        ll_noData = rootView.findViewById(ResourceUtil.getId(getActivity(), "ll_noData"));
        img_noData = rootView.findViewById(ResourceUtil.getId(getActivity(), "img_noData"));
        tv_noData = rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_noData"));
        // In landscape, the empty-state block takes the screen height minus 60dp. In portrait it
        // is a fixed 340dp. Any other orientation keeps the layout's own height.
        ViewGroup.LayoutParams lp = ll_noData.getLayoutParams();
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            lp.height = DisplayUtil.getHeight(mContext) - DisplayUtil.dip2px(getActivity(), 60);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            lp.height = DisplayUtil.dip2px(getActivity(), 340);
        }
        ll_noData.setLayoutParams(lp);

        // The same red icon is used for every gift kind.
        img_noData.setImageDrawable(mContext.getResources().getDrawable(ResourceUtil.getMipapId(mContext, "ml_ic_no_gift_red")));//只预留红色
        //判断是什么类型礼包；之后写文字
        switch (type) {
            case "general":
                tv_noData.setText(getString(ResourceUtil.getStringId(getActivity(), "ml_gift_nodata")));
                break;
            case "recharge":
                tv_noData.setText(getString(ResourceUtil.getStringId(getActivity(), "ml_gift_nodata_01")));
                break;
            case "vip":
                tv_noData.setText(getString(ResourceUtil.getStringId(getActivity(), "ml_gift_nodata_02")));
                break;
            // The empty kind is the list of claimed gifts, as load shows by passing true for it.
            case "":
                tv_noData.setText(getString(ResourceUtil.getStringId(getActivity(), "ml_gift_nodata_03")));
                break;
        }
    }

    private void initEvent() {
        ll_noData.setOnClickListener(this);
    }

    private void initList() {
        allGiftAdapter = new MLAllGiftAdapter(getActivity(), new OnCallBackThreeListener() {
            @Override
            public void callBack(int type, int pos, Object object) {
                // The adapter reports 0 to open a gift's details by its id. It reports 1 after a
                // claim, with the gift code passed as object.
                if (0 == type) {
                    GiftBagListInfo.giftbaglist bean = allGiftAdapter.mDatas.get(pos);
                    mainActivity.addFragment(new MLGiftDetailsFragment(bean.getId()));
                } else if (1 == type) {
                    String giftCode = (String) object;
                    // The claimed row is updated in place and redrawn without a new request. The
                    // EventBus post then makes the claimed list reload.
                    allGiftAdapter.mDatas.get(pos).setGiftKey(giftCode);
                    allGiftAdapter.mDatas.get(pos).setReceived(true);
                    allGiftAdapter.notifyDataSetChanged();
                    EventBus.getDefault().post("refreshReceivedGift");
                }
            }
        });
        lv.setAdapter(allGiftAdapter);
    }

    public void refresh() {
        // Languages 0 and 1 share the same strings, and 2 uses the _fan variants. For any other
        // language the text is left unchanged, but the list is still reloaded below.
        switch (LanguageUtils.getLanguage(getActivity())) {
            case 0:
            case 1:
                switch (type) {
                    case "general":
                        tv_noData.setText(getString(ResourceUtil.getStringId(getActivity(), "ml_gift_nodata")));
                        break;
                    case "recharge":
                        tv_noData.setText(getString(ResourceUtil.getStringId(getActivity(), "ml_gift_nodata_01")));
                        break;
                    case "vip":
                        tv_noData.setText(getString(ResourceUtil.getStringId(getActivity(), "ml_gift_nodata_02")));
                        break;
                    case "":
                        tv_noData.setText(getString(ResourceUtil.getStringId(getActivity(), "ml_gift_nodata_03")));
                        break;
                }
                break;
            case 2:
                switch (type) {
                    case "general":
                        tv_noData.setText(getString(ResourceUtil.getStringId(getActivity(), "ml_gift_nodata_fan")));
                        break;
                    case "recharge":
                        tv_noData.setText(getString(ResourceUtil.getStringId(getActivity(), "ml_gift_nodata_01_fan")));
                        break;
                    case "vip":
                        tv_noData.setText(getString(ResourceUtil.getStringId(getActivity(), "ml_gift_nodata_02_fan")));
                        break;
                    case "":
                        tv_noData.setText(getString(ResourceUtil.getStringId(getActivity(), "ml_gift_nodata_03_fan")));
                        break;
                }
                break;
        }

        // Resetting to page 1 makes the success handler clear the adapter, so the reload replaces
        // the list instead of adding to it.
        page.page = 1;//刷新page
        load(false);
    }


    //上下滑动加载；
    private void toRefresh() {
        srl.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The refresh indicator is finished as soon as the request is sent, not when the
                // answer arrives.
                page.page = 1;
                load(false);
                refreshlayout.finishRefresh();
            }
        });
        srl.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                try {
                    // Stops when currentPage × perPage reaches the total. For example, page 2 with
                    // 10 per page against a total of 20 gives 20 ≥ 20, so no more pages are
                    // loaded. If no answer has been stored yet, giftListBean is null and the catch
                    // below marks the load as failed.
                    if (giftListBean.getPagination().getCurrentPage() * giftListBean.getPagination().getPerPage() >= giftListBean.getPagination().getTotalCount()) {
                        // The message is a fixed literal rather than a string resource, so it does
                        // not follow the language setting.
                        Toast.makeText(mContext, "數據全部加載完畢", Toast.LENGTH_SHORT).show();
                        srl.finishLoadMore(true);// 传入false表示加载失败
                    } else {
                        // The page is increased before the request. A failed request takes it
                        // back in getGiftListFail.
                        page.page++;
                        load(false);
                        refreshlayout.finishLoadMore(true);// 传入false表示加载失败
                    }
                } catch (Exception e) {
                    srl.finishLoadMore(false);// 传入false表示加载失败
                }
            }
        });
    }

    //根据礼包类型加载；类型为空时按默认列表加载
    private void load(boolean showLoading) {
        // For an unknown kind, nothing is requested and nothing is finished.
        switch (type) {
            case "general":
            case "recharge":
            case "vip":
                mPresenter.getGiftList(false, type, page, showLoading);
                break;
            case "":
                mPresenter.getGiftList(true, type, page, showLoading);
                break;
        }
    }

    @Override
    public void getGiftListSuccess(GiftBagListInfo giftBagListInfo) {
        try {
            // An empty list, or a total equal to "0", shows the empty view and leaves both the
            // adapter and giftListBean as they were.
            if (giftBagListInfo.getList() == null || giftBagListInfo.getList().size() == 0 || "0".equals(giftBagListInfo.getPagination().getTotalCount())) {
                ll_noData.setVisibility(View.VISIBLE);
            } else {
                // Page 1 replaces the rows, and any later page is appended to them.
                if (page.page == 1) {
                    allGiftAdapter.clearData();
                }
                // Stored before the rows are added, so the next load more uses this answer's
                // pagination.
                giftListBean = giftBagListInfo;

                allGiftAdapter.addData(giftListBean.getList());
                ll_noData.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void getGiftListFail() {
        // Marks the pull-down refresh as failed. The load more indicator is not finished here.
        srl.finishRefresh(false);
        // A failed load more gives its page back, so the next load more asks for it again.
        if (page.page > 1) page.page--;
    }


    /**
     * Clicks on the empty-state block, the only view given this listener, do nothing.
     */
    @Override
    public void onClick(View v) {

    }


    /**
     * EventBus main-thread handler. Only the "refreshReceivedGift" key triggers a reload, from
     * page 1, so the list is replaced rather than added to.
     */
    public void onEventMainThread(String key) {
        // Any other string posted on the bus is ignored.
        switch (key) {
            case "refreshReceivedGift":
                page.page = 1;
                load(false);
                break;
        }
    }

    @Override
    public void onDestroy() {
        // The references are cleared after the base class has run its own teardown.
        super.onDestroy();
        //在页面生命周期结束前销毁对象；
        recycling();
    }

    private void recycling() {
        srl = null;
        rl = null;
        lv = null;
        ll_noData = null;
        allGiftAdapter = null;
        giftListBean = null;
        // Once type is null, later calls to load or refresh cannot choose a gift kind.
        type = null;
    }

}
