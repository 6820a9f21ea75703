/*
 * Hosts two coupon list pages in a ViewPager with a pair of tab labels above it. Tapping a label
 * and swiping both end in checkNav, which restyles the labels for the selected index, and the
 * pager is kept on the matching page. onCreateView reuses a root view that is already inflated but
 * repeats the view lookups, listeners and pager setup each time it runs. setLanguage relabels the
 * tabs and asks the child pages to refresh.
 */
package com.raldeto.maiysdk.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.raldeto.maiysdk.ui.adapter.FragmentAdapter;
import com.raldeto.maiysdk.util.LanguageUtils;
import com.raldeto.maiysdk.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 菜單-優惠券fragment
 */
public class MLMainCouponFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private TextView tv_couponList;  // 優惠券列表標題
    private TextView tv_myCoupon;  // 我的優惠券標題
    private ViewPager vp;   // 兩頁面ViewPager

    List<Fragment> mListFragment = new ArrayList<Fragment>();
    FragmentAdapter pageAdapter;
    /**
     * Starts at -1 so that the first checkNav(0) is not skipped by the same-index check.
     */
    int index = -1; // 頁面索引
    public  boolean isFirst = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated only on the first call; later calls reuse it, yet the three setup
        // steps below still run again.
        if(rootView == null)
            rootView = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "ml_fragment_main_coupon"),container,false);

        initView();
        initEvent();
        initPager();
        return rootView;
    }

    private void initView() {
        tv_couponList = rootView.findViewById(ResourceUtil.getId(getActivity(),"tv_couponList"));
        tv_myCoupon = rootView.findViewById(ResourceUtil.getId(getActivity(),"tv_myCoupon"));
        vp = rootView.findViewById(ResourceUtil.getId(getActivity(),"vp"));
        // Called after the lookups above because checkNav styles both labels.
        checkNav(0);
    }

    private void initEvent() {
        tv_couponList.setOnClickListener(this);
        tv_myCoupon.setOnClickListener(this);
    }

    private void initPager() {
        // The list is cleared first, so each onCreateView call leaves just the two pages. The
        // adapter is then rebuilt from it.
        mListFragment.clear();
        mListFragment.add(new MLCouponListFragment("voucher"));
        mListFragment.add(new MLCouponListFragment("myvoucher"));
        pageAdapter = new FragmentAdapter(getChildFragmentManager(), mListFragment);
        // 設置當前的adapter
        vp.setAdapter(pageAdapter);
        vp.setCurrentItem(0);
        // ViewPager raises an offscreen limit below 1 to 1, so the neighbouring page is still kept
        // alive.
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

    // 檢測當前頁面并對標題進行轉換
    private void checkNav(int pos){
        // The same-index check stops repeated styling. A tap on tv_myCoupon calls checkNav(1),
        // then setCurrentItem(1) fires onPageSelected(1), and that checkNav(1) returns here.
        if(index == pos)
            return;
        index = pos;

        // Both labels are reset to white on the plain background, then the selected one is turned
        // red. A pos other than 0 or 1 leaves both plain.
        tv_couponList.setTextColor(getResources().getColor(ResourceUtil.getColorId(getActivity(),"ml_white")));
        tv_myCoupon.setTextColor(getResources().getColor(ResourceUtil.getColorId(getActivity(),"ml_white")));

        tv_couponList.setBackground(getResources().getDrawable(ResourceUtil.getDrawableId(getActivity(), "botton_yuan_xian_dddd9")));
        tv_myCoupon.setBackground(getResources().getDrawable(ResourceUtil.getDrawableId(getActivity(), "botton_yuan_xian_dddd9")));

        switch (index){
            case 0:
                tv_couponList.setTextColor(getResources().getColor(ResourceUtil.getColorId(getActivity(),"ml_mine_red")));
                tv_couponList.setBackground(getResources().getDrawable(ResourceUtil.getDrawableId(getActivity(), "botton_yuan_xian_red9")));
                break;
            case 1:
                tv_myCoupon.setTextColor(getResources().getColor(ResourceUtil.getColorId(getActivity(),"ml_mine_red")));
                tv_myCoupon.setBackground(getResources().getDrawable(ResourceUtil.getDrawableId(getActivity(), "botton_yuan_xian_red9")));
                break;
        }
    }

    // 轉換語言直接刷新數據
    public void setLanguage(){
        // Codes 0 and 1 use the base keys and 2 uses the _fan keys; other codes keep the current
        // texts.
        switch (LanguageUtils.getLanguage(getActivity())){
            case 0:
            case 1:
                tv_couponList.setText(getString(ResourceUtil.getStringId(getActivity(),"ml_coupon_title")));
                tv_myCoupon.setText(getString(ResourceUtil.getStringId(getActivity(),"ml_coupon_title_01")));
                break;
            case 2:
                tv_couponList.setText(getString(ResourceUtil.getStringId(getActivity(),"ml_coupon_title_fan")));
                tv_myCoupon.setText(getString(ResourceUtil.getStringId(getActivity(),"ml_coupon_title_01_fan")));
                break;
        }

        for(Fragment fragment : mListFragment){
            // The cast relies on initPager filling the list with MLCouponListFragment pages only.
            // Pages whose isFirst is false are told to refresh, and the others are left alone.
            MLCouponListFragment couponListFragment = (MLCouponListFragment) fragment;
            if(!couponListFragment.isFirst)
                couponListFragment.refresh();
        }
    }

    @Override
    public void onClick(View v) {
        if(tv_couponList.getId() == v.getId()){
            checkNav(0);
            // checkNav runs before the page switch, so the onPageSelected call that follows finds
            // the index already set. Passing false jumps to the page without the scroll animation.
            vp.setCurrentItem(0,false);
        }else if(tv_myCoupon.getId() == v.getId()){
            checkNav(1);
            vp.setCurrentItem(1,false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // recycling drops the views, page list and adapter after the base Fragment's own destroy
        // steps.
        recycling();
    }

    private void recycling(){
        rootView = null;
        tv_couponList = null;
        tv_myCoupon = null;
        vp = null;
        mListFragment = null;
        pageAdapter = null;
    }
}
