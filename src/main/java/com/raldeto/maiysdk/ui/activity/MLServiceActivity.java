/*
 * Hosts a customer service panel as a stack of fragments inside the "fl" container, with slide
 * animations for moving and closing it. initView adds the first fragment and seeds mListFragment,
 * and addFragment hides everything before pushing the next one on top. In landscape, a tap on
 * img_switch flips the shared BaseConstants position, togglePosition slides ll across the screen,
 * and switchUI then fixes the panel on the new side; onResume reapplies that side. Back, a
 * portrait tap on rl and removeLastFragment all leave through putAway, which slides rl down before
 * finishing with RESULT_OK.
 */
package com.raldeto.maiysdk.ui.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.raldeto.maiysdk.Manager.MaiySDKManager;
import com.raldeto.maiysdk.net.BasesActivity;
import com.raldeto.maiysdk.ui.BaseConstants;
import com.raldeto.maiysdk.ui.fragment.MLCustomerServiceCenterFagment;
import com.raldeto.maiysdk.util.DealViewUtil;
import com.raldeto.maiysdk.util.DisplayUtil;
import com.raldeto.maiysdk.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 客服主界面
 */

public class MLServiceActivity extends BasesActivity implements View.OnClickListener {

    private LinearLayout ll;
    private RelativeLayout rl;
    /**
     * Time in ms of the last switch tap that was acted on; onClick ignores later taps until
     * animDuration has passed.
     */
    long clickTime = 0;
    private ImageView img_switch;
    /**
     * Fragments in the order they were added; the last entry is the one on top, and addFragment
     * reads it, so the list must not be empty when that runs.
     */
    List<Fragment> mListFragment = new ArrayList<>();
    /**
     * Reassigned for each new transaction; a committed transaction is not reused.
     */
    FragmentTransaction transaction;
    MLCustomerServiceCenterFagment mlCustomerServiceCenterFagment;

    MaiySDKManager maiySDKManager;

    @Override
    protected void createContentView(Bundle savedInstanceState) {
        overridePendingTransition(ResourceUtil.getAnim(this, "activity_right_in"),
                ResourceUtil.getAnim(this, "activity_right_out"));
        setContentView(ResourceUtil.getLayoutId(this, "ml_activity_login"));
        initView();
        // initEvent must follow initView, since it registers listeners on the views initView
        // looked up.
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            switchUI();
        }
        // maiySDKManager is assigned in initView, so this relies on initView having run during
        // creation.
        maiySDKManager.isOpen = true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only logs the new orientation; no views are looked up again here, so img_switch keeps
        // whatever value it got at creation.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏
            Log.i("LANDSCAPE = ", String.valueOf(Configuration.ORIENTATION_LANDSCAPE));
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 竖屏
            Log.i("LANDSCAPE = ", String.valueOf(Configuration.ORIENTATION_PORTRAIT));

        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void initView() {
        maiySDKManager = MaiySDKManager.getInstance(this);
        rl = (RelativeLayout) findViewById(ResourceUtil.getId(this, "rl"));
        ll = (LinearLayout) findViewById(ResourceUtil.getId(this, "ll"));
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // img_switch is looked up only when the screen is created in landscape; otherwise it
            // stays null, which switchUI and onClick check.
            img_switch = (ImageView) findViewById(ResourceUtil.getId(this, "img_switch"));
        }
        transaction = getSupportFragmentManager().beginTransaction();
        if (mlCustomerServiceCenterFagment == null) {
            // The first fragment is created once, committed into "fl", and becomes the bottom
            // entry of mListFragment.
            mlCustomerServiceCenterFagment = new MLCustomerServiceCenterFagment(2);
            transaction.add(ResourceUtil.getId(this, "fl"), mlCustomerServiceCenterFagment);
            mListFragment.add(mlCustomerServiceCenterFagment);
            transaction.commit();
        }
    }

    private void initEvent() {
        rl.setOnClickListener(this);
        // ll gets the listener too, but onClick acts only on img_switch and rl.
        ll.setOnClickListener(this);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Uses the same orientation test as the lookup in initView, so img_switch has been
            // assigned here.
            img_switch.setOnClickListener(this);
        }
    }

    /**
     * 左右位置切换动画
     */
    private void togglePosition() {
        int fromX = 0;
        int toX = 0;
        if (BaseConstants.getPosition()) {// 动画从左向右移动
            fromX = 0;
            // The position has already been flipped by onClick, so true slides right by the screen
            // width minus a 360dp panel; for a 2000px screen at 3px per dp that is 2000 - 1080 =
            // 920px.
            toX = DisplayUtil.getScreenWidth(this) - DisplayUtil.dip2px(360, this);

        } else {// 动画从右向左移动
            fromX = 0;
            // Same distance, negated, to slide left.
            toX = -(DisplayUtil.getScreenWidth(this) - DisplayUtil.dip2px(360, this));

        }
        Animation translateAnimation = new TranslateAnimation(fromX, toX, 0, 0);
        translateAnimation.setDuration(BaseConstants.animDuration);
        translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        ll.startAnimation(translateAnimation);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ll.clearAnimation();
                // A TranslateAnimation moves only the drawing, so after clearing it switchUI
                // applies the new side through DealViewUtil.
                switchUI();
            }
        });
    }

    private void switchUI() {
        // A screen opened in portrait and turned keeps its portrait layout, without the switch.
        if (null == img_switch) {
            return;
        }
        // Reads the already flipped position: true uses the left-pointing switch icon, false the
        // right-pointing one, each with the matching DealViewUtil layout.
        if (BaseConstants.getPosition()) {// 从左向右移动
            DealViewUtil.setView(this, ll, true);
            DealViewUtil.setViewArrow(this, ll, img_switch, true);
            img_switch.setImageResource(ResourceUtil.getMipapId(this, "ml_ic_switch_left_red"));
        } else {// 从右向左移动
            DealViewUtil.setView(this, ll, false);
            DealViewUtil.setViewArrow(this, ll, img_switch, false);
            img_switch.setImageResource(ResourceUtil.getMipapId(this, "ml_ic_switch_right_red"));
        }
    }

    /**
     * 设置动画收起浮动窗口
     *
     */
    public void putAway(int type, String key) {
        // Slides rl down by DisplayUtil.getHeight so the panel leaves through the bottom of the
        // screen.
        Animation translateAnimation = new TranslateAnimation(0, 0, 0, DisplayUtil.getHeight(this));
        translateAnimation.setDuration(BaseConstants.animDuration);
        translateAnimation.setFillBefore(true);
        translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        rl.startAnimation(translateAnimation);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // After the slide, displayWindow(0f) runs and the animation is cleared, then
                // finishing waits a further 300 ms.
                displayWindow(0f);
                rl.clearAnimation();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Types 0 and 1 both set RESULT_OK and finish; any other type leaves the
                        // screen open after the slide.
                        if (0 == type) { // 直接关闭
                            setResult(RESULT_OK);
                            finish();
                        } else if (1 == type) {
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                }, 300);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back plays the closing slide instead of finishing at once.
        putAway(0, "");
    }

    @Override
    public void onClick(View v) {
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
            if (null != img_switch && img_switch.getId() == v.getId()) {
                // Debounce: if animDuration were 300 and a tap came 200 ms after the last accepted
                // one, 200 > 300 fails and the tap is dropped, so a slide cannot restart partway.
                if (System.currentTimeMillis() - clickTime > BaseConstants.animDuration) {
                    clickTime = System.currentTimeMillis();
                    // The shared position is flipped first, because togglePosition and switchUI
                    // both read the new value.
                    BaseConstants.setPosition(!BaseConstants.getPosition());
                    togglePosition();
                }
            }
        } else {// 竖屏
            // In portrait, only a tap on rl closes the screen.
            if (rl.getId() == v.getId()) {
                putAway(0, "");
            }
        }
    }

    public void addFragment(Fragment fragment) {
        // Each fragment in the list is hidden in its own committed transaction before the new one
        // is added.
        hideFragments();
        transaction = getSupportFragmentManager().beginTransaction();
        // get(size - 1) needs at least one entry, which initView provides.
        transaction.hide(mListFragment.get(mListFragment.size() - 1)).add(ResourceUtil.getId(this, "fl"), fragment).commit();
        // The new fragment becomes the last entry, so the next addFragment call hides it.
        mListFragment.add(fragment);
    }

    public void removeLastFragment() {
        // Closes the whole screen through putAway with type 1, which finishes the same way as type
        // 0; nothing is removed from mListFragment.
        putAway(1, "");
    }

    // 隐藏所有fragment
    private void hideFragments() {
        for (Fragment fragment : mListFragment) {
            transaction = getSupportFragmentManager().beginTransaction();
            transaction.hide(fragment).commit();
        }
    }
}
