/*
 * Hosts two gift list pages in a ViewPager under two tab labels. initView finds the views, wires
 * the label clicks and builds the pager, working on the rootView that instantiateView inflated.
 * Label taps and page swipes both pass through checkNav, which highlights the label for the
 * selected index while the pager follows. setLanguage relabels the tabs and refreshes the child
 * pages whose isFirst flag is false.
 */
package com.raldeto.maiysdk.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.raldeto.maiysdk.net.BasesFragment;
import com.raldeto.maiysdk.ui.adapter.FragmentAdapter;
import com.raldeto.maiysdk.util.LanguageUtils;
import com.raldeto.maiysdk.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 菜單-禮包中心fragment
 */
public class MLMainGiftFragment extends BasesFragment implements View.OnClickListener {
    private View rootView;

    private TextView tv_gift;   // 禮包標題
    private TextView tv_received;   // 已領取禮包

    private ViewPager vp;

    List<Fragment> mListFragment = new ArrayList<Fragment>();
    FragmentAdapter pageAdapter;
    int index = -1;

    @Override
    protected View instantiateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isPrepared = true;
        isVisible = true;
        isFirstLoad = true;
        rootView = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "ml_fragment_main_gift"),container,false);
        return rootView;
    }

    @Override
    protected void initView() {
        // initViews must run first, because it finds the labels and pager that initEvent and
        // initPager use.
        initViews();
        initEvent();
        initPager();
    }

    protected void initViews() {
        tv_gift = rootView.findViewById(ResourceUtil.getId(getActivity(),"tv_gift"));
        tv_received = rootView.findViewById(ResourceUtil.getId(getActivity(),"tv_received"));
        vp = rootView.findViewById(ResourceUtil.getId(getActivity(),"vp"));

        // index starts at -1, so this first call is not skipped and the label for page 0 starts
        // highlighted.
        checkNav(0);
    }

    private void initEvent() {
        tv_gift.setOnClickListener(this);
        tv_received.setOnClickListener(this);
    }

    private void initPager() {
        // Pages are appended to mListFragment, and their order gives the pager positions. Index 0
        // is the page built with general and index 1 the other one, matching the checkNav indexes
        // of tv_gift and tv_received.
        mListFragment.add(new MLAllGiftFragment("general"));
        mListFragment.add(new MLAllGiftFragment(""));

        pageAdapter = new FragmentAdapter(getChildFragmentManager(), mListFragment);

        // 設置當前的adapter
        vp.setAdapter(pageAdapter);
        vp.setCurrentItem(0);
        // ViewPager raises a limit below 1 to 1, so the neighbouring page is still kept alive.
        vp.setOffscreenPageLimit(0);

        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                checkNav(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    // 狀態欄切換時頁面切換
    private void checkNav(int pos){
        // Swiping to page 1 calls checkNav(1) through onPageSelected. Tapping tv_received
        // afterwards calls checkNav(1) again, which stops here, and setCurrentItem(1) then changes
        // nothing.
        if(index == pos)
            return;
        index = pos;

        // Both labels are reset to white on the plain background before the selected one is turned
        // red; a pos other than 0 or 1 leaves both plain.
        tv_gift.setTextColor(getResources().getColor(ResourceUtil.getColorId(getActivity(),"ml_white")));
        tv_received.setTextColor(getResources().getColor(ResourceUtil.getColorId(getActivity(),"ml_white")));

        tv_gift.setBackground(getResources().getDrawable(ResourceUtil.getDrawableId(getActivity(), "botton_yuan_xian_dddd9")));
        tv_received.setBackground(getResources().getDrawable(ResourceUtil.getDrawableId(getActivity(), "botton_yuan_xian_dddd9")));

        switch (index){
            case 0:
                tv_gift.setTextColor(getResources().getColor(ResourceUtil.getColorId(getActivity(),"ml_mine_red")));
                tv_gift.setBackground(getResources().getDrawable(ResourceUtil.getDrawableId(getActivity(), "botton_yuan_xian_red9")));
                break;
            case 1:
                tv_received.setTextColor(getResources().getColor(ResourceUtil.getColorId(getActivity(),"ml_mine_red")));
                tv_received.setBackground(getResources().getDrawable(ResourceUtil.getDrawableId(getActivity(), "botton_yuan_xian_red9")));
                break;
        }
    }

    public void setLanguage(){
        // Codes 0 and 1 use the base keys and 2 uses the _fan keys; any other code keeps the
        // current texts but still refreshes the pages below.
        switch (LanguageUtils.getLanguage(getActivity())){
            case 0:
            case 1:
                tv_gift.setText(getString(ResourceUtil.getStringId(getActivity(),"ml_gift_title")));
                tv_received.setText(getString(ResourceUtil.getStringId(getActivity(),"ml_gift_title_02")));
                break;
            case 2:
                tv_gift.setText(getString(ResourceUtil.getStringId(getActivity(),"ml_gift_title_fan")));
                tv_received.setText(getString(ResourceUtil.getStringId(getActivity(),"ml_gift_title_02_fan")));
                break;
        }

        for(Fragment fragment : mListFragment){
            // The cast relies on initPager adding MLAllGiftFragment pages only. Only pages whose
            // isFirst is false are refreshed.
            MLAllGiftFragment allGiftFragment = (MLAllGiftFragment) fragment;
            if(!allGiftFragment.isFirst)
                allGiftFragment.refresh();
        }
    }

    @Override
    public void onClick(View v) {
        if(tv_gift.getId() == v.getId()){
            checkNav(0);
            // checkNav runs before the page switch, so the onPageSelected call that follows is
            // stopped by the same-index check. Passing false skips the scroll animation.
            vp.setCurrentItem(0,false);
        } else if(tv_received.getId() == v.getId()){
            checkNav(1);
            vp.setCurrentItem(1,false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // recycling drops the views, page list and adapter after the base class's destroy steps.
        recycling();
    }

    private void recycling(){
        rootView = null;

        tv_gift = null;
        tv_received = null;
        vp = null;
        mListFragment = null;
        pageAdapter = null;
    }
}
