/*
 * Shows a paged list of game activities inside MLMainActivity, with pull-to-refresh and load-more
 * sending their requests through MLActivityPresenter. initView wires the views, list and refresh
 * handlers, then makes the first request. Every request goes through load with the shared
 * Pagination, whose page number decides whether a success response replaces the adapter's rows
 * (page 1) or adds to them. The last non-empty response is kept in activityListBean, and load more
 * reads its pagination to decide whether another page exists. setLanguage swaps the title and
 * empty-view texts and reloads from page 1, and tapping a row or the service button pushes a new
 * fragment onto the host activity.
 */
package com.raldeto.maiysdk.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raldeto.maiysdk.bean.GetGameActivityListInfo;
import com.raldeto.maiysdk.net.BasesFragment;
import com.raldeto.maiysdk.net.AppConstant;
import com.raldeto.maiysdk.net.Pagination;
import com.raldeto.maiysdk.ui.activity.MLMainActivity;
import com.raldeto.maiysdk.ui.adapter.GameActivityAdapter;
import com.raldeto.maiysdk.ui.contract.MLActivityContract;
import com.raldeto.maiysdk.ui.presenter.MLActivityPresenter;
import com.raldeto.maiysdk.util.LanguageUtils;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.raldeto.maiysdk.widget.ExpandListView;
import com.raldeto.maiysdk.widget.MyButton;

public class MLMainActivityFragment extends BasesFragment<MLActivityPresenter> implements MLActivityContract.View, View.OnClickListener {
    private View rootView;
    private TextView tv_title;
    private SmartRefreshLayout srl;
    private RelativeLayout rl;
    private ExpandListView lv;
    private LinearLayout ll_noData;
    private TextView tv_noData;
    private MyButton btn_service;

    MLMainActivity mainActivity;
    Pagination page;
    GameActivityAdapter activityAdapter;
    GetGameActivityListInfo activityListBean;
    @Override
    protected View instantiateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with attachToRoot false, because the fragment system adds the returned view to
        // the container itself.
        rootView = inflater.inflate(ResourceUtil.getLayoutId(getActivity(),"ml_fragment_main_activity"),container,false);
        isPrepared = true;
        isVisible = true;
        isFirstLoad = true;
        return rootView;
    }

    @Override
    protected void initView() {
        // initViews must run first because it sets mainActivity, page and the view fields that
        // initEvent, initList, toRefresh and load all use. The first request here is the only one
        // made with showLoading true.
        initViews();
        initEvent();
        initList();
        toRefresh();
        load(true);
    }

    private void initViews() {
        mainActivity = (MLMainActivity) getActivity();
        // Paging starts at page 1 with AppConstant.PAGE_SIZE rows per request. Refresh, load more,
        // setLanguage and the failure handler all change this one object in place, and it is
        // passed to the presenter on each load.
        page = new Pagination(1, AppConstant.PAGE_SIZE);

        tv_title = rootView.findViewById(ResourceUtil.getId(getActivity(),"tv_title"));
        srl = rootView.findViewById(ResourceUtil.getId(getActivity(),"srl"));
        rl = rootView.findViewById(ResourceUtil.getId(getActivity(),"rl"));
        lv = rootView.findViewById(ResourceUtil.getId(getActivity(),"lv"));
        ll_noData = rootView.findViewById(ResourceUtil.getId(getActivity(),"ll_noData"));
        tv_noData = rootView.findViewById(ResourceUtil.getId(getActivity(),"tv_noData"));

        tv_title.setTextColor(getResources().getColor(ResourceUtil.getColorId(mContext,"ml_mine_red")));
        btn_service = rootView.findViewById(ResourceUtil.getId(getActivity(),"btn_service"));
        btn_service.setVisibility(View.VISIBLE);
    }

    private void initEvent() {
        ll_noData.setOnClickListener(this);
        btn_service.setOnClickListener(this);
    }

    private void initList() {
        activityAdapter = new GameActivityAdapter(getActivity());
        lv.setAdapter(activityAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row's type and id are read from the adapter's mDatas by list
                // position, so the rows shown must line up with mDatas. The details fragment gets
                // 0 as its first argument.
                mainActivity.addFragment(new MLActivityDetailsFragment(0,
                        activityAdapter.mDatas.get(position).getType(),
                        activityAdapter.mDatas.get(position).getId()));
            }
        });
    }

    private void toRefresh(){
        // 刷新回調
        srl.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Going back to page 1 makes the next success clear the adapter before adding
                // rows. The refresh indicator is finished at once, not when the response arrives.
                page.page = 1;
                load(false);
                refreshlayout.finishRefresh();
            }
        });

        // 加載更多
        srl.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                try {
                    // There are no more pages once the rows already requested cover the total.
                    // With currentPage 3, perPage 10 and totalCount 25, 30 >= 25 stops; with
                    // totalCount 35 it asks for page 4. The values come from the last non-empty
                    // response.
                    if (activityListBean.getPagination().getCurrentPage() * activityListBean.getPagination().getPerPage() >= activityListBean.getPagination().getTotalCount()) {
                        Toast.makeText(mContext, "數據全部加載完畢", Toast.LENGTH_SHORT).show();
                        srl.finishLoadMore(true);
                    } else {
                        // The page number goes up before the request is made. The next success
                        // response is appended because page is no longer 1; a failure takes it back.
                        page.page++;
                        load(false);
                        refreshlayout.finishLoadMore(true);
                    }
                } catch (Exception e) {
                    // Reached when a pagination value is missing, for example before any non-empty
                    // response has set activityListBean; load more then ends as failed without
                    // sending a request.
                    srl.finishLoadMore(false);
                }
            }
        });
    }

    private void load(boolean showLoading){
        // Each call requests whatever page number is stored in page at that moment, so callers set
        // the number before calling.
        mPresenter.getGameActivityList(page, showLoading);
    }

    public void setLanguage(){
        // Codes 0 and 1 use the base string keys and 2 uses the keys ending in _fan. Any other
        // code leaves the texts as they are but still reloads.
        switch (LanguageUtils.getLanguage(getActivity())){
            case 0:
            case 1:
                tv_title.setText(getString(ResourceUtil.getStringId(getActivity(),"ml_activity_title")));
                tv_noData.setText(getString(ResourceUtil.getStringId(getActivity(),"ml_activity_nodata")));
                break;
            case 2:
                tv_title.setText(getString(ResourceUtil.getStringId(getActivity(),"ml_activity_title_fan")));
                tv_noData.setText(getString(ResourceUtil.getStringId(getActivity(),"ml_activity_nodata_fan")));
                break;
        }

        // Reloading from page 1 makes the success handler replace the list instead of adding to
        // it.
        page.page = 1;
        load(false);
    }

    @Override
    public void getGameActivityListSuccess(GetGameActivityListInfo getGameActivityListInfo) {
        // Any exception is caught and dropped, so a malformed response leaves the list and empty
        // view in whatever state they had reached.
        try {
            // An empty list, a missing list, or a total count of the string "0" shows the empty
            // view. On page 1 the earlier rows are cleared first.
            if(getGameActivityListInfo.getList() == null || getGameActivityListInfo.getList().size() == 0 || "0".equals(getGameActivityListInfo.getPagination().getTotalCount())){
                if(page.page == 1)
                    activityAdapter.clearData();
                ll_noData.setVisibility(View.VISIBLE);
                return;
            }

            if(page.page == 1)
                activityAdapter.clearData();

            // activityListBean is replaced only here, so an empty response keeps the previous
            // pagination for the load-more check.
            activityListBean = getGameActivityListInfo;
            activityAdapter.addData(getGameActivityListInfo.getList());

            ll_noData.setVisibility(View.GONE);
        }catch (Exception e){ }
    }

    @Override
    public void getGameActivityListFail() {
        srl.finishRefresh(false);
        // A failed load more gives its page back, so the next load more asks for it again.
        if (page.page > 1) page.page--;
    }

    @Override
    public void onClick(View v) {
        // Views are matched by id; a click on the service button opens
        // MLCustomerServiceCenterFagment with argument 1.
        if(btn_service.getId() == v.getId())
            mainActivity.addFragment(new MLCustomerServiceCenterFagment(1));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // recycling runs after the base class has finished its own destroy steps and drops the
        // references this fragment holds.
        recycling();
    }

    private void recycling(){
        rootView = null;
        srl = null;
        rl = null;
        lv = null;
        ll_noData = null;
        mainActivity = null;
        page = null;
        activityAdapter = null;
        activityListBean = null;
    }
}
