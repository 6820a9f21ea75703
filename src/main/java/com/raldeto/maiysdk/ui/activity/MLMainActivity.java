/*
 * Shows a slide-in panel that switches between an activity tab, a gift tab and a user-center tab.
 * The navigation layout is fixed once, from the orientation at creation: two vertical side lists
 * in landscape, or one grid row in portrait. mListFragment serves as a stack whose last entry is
 * the fragment on screen; setTabSelection, addFragment and removeLastFragment hide every entry and
 * then show or add the top one, and onResume shows the top again. In landscape a switch image
 * moves the panel to the other side with a translate animation and then lays it out again through
 * switchUI; a display listener also calls switchUI when the screen turns to 90 or 270 degrees.
 * Dismissal slides the root layout down by the screen height and, when type is 0, finishes the
 * activity 300 ms later.
 */
package com.raldeto.maiysdk.ui.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.display.DisplayManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Surface;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raldeto.maiysdk.Manager.MaiySDKManager;
import com.raldeto.maiysdk.bean.MainNavBean;
import com.raldeto.maiysdk.interfaces.OnCallBackListener;
import com.raldeto.maiysdk.net.BasesActivity;
import com.raldeto.maiysdk.ui.BaseConstants;
import com.raldeto.maiysdk.ui.adapter.MLMainNavAdapter;
import com.raldeto.maiysdk.ui.fragment.MLMainActivityFragment;
import com.raldeto.maiysdk.ui.fragment.MLMainCouponFragment;
import com.raldeto.maiysdk.ui.fragment.MLMainGiftFragment;
import com.raldeto.maiysdk.ui.fragment.MLUserCenterFragment;
import com.raldeto.maiysdk.util.ClickUtils;
import com.raldeto.maiysdk.util.DealViewUtil;
import com.raldeto.maiysdk.util.DisplayUtil;
import com.raldeto.maiysdk.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class MLMainActivity extends BasesActivity implements View.OnClickListener {
    RelativeLayout rl;
    LinearLayout ll;
    ImageView img_switch;
    ImageView img_emptyGuide;

    FragmentTransaction transaction;

    MaiySDKManager maiySDKManager;

    /**
     * Time in ms of the last accepted switch click; clicks that come sooner than
     * BaseConstants.animDuration after it are dropped, so a new toggle cannot start while the
     * previous animation is still running.
     */
    long clickTime = 0;
    //横屏
    RecyclerView rv_navLeft;
    RecyclerView rv_navRight;
    //竖屏
    RecyclerView rv_nav;
    MLMainNavAdapter navAdapterLeft;
    MLMainNavAdapter navAdapterRight;
    MLMainNavAdapter navAdapter;
    /**
     * Ordered by recency: the last element is the visible fragment. setTabSelection removes a tab
     * fragment before adding it again, so each tab fragment appears at most once.
     */
    List<Fragment> mListFragment = new ArrayList();

    MLMainActivityFragment activityFragment;
    MLMainGiftFragment giftFragment;
    MLMainCouponFragment couponFragment;
    MLUserCenterFragment mineFragment;
    /**
     * Position last reported by a nav adapter callback; it stays -1 until the first tap.
     */
    int index = -1;
    /**
     * Registered in initEvent and unregistered in onDestroy.
     */
    DisplayManager.DisplayListener mDisplayListener;

    @Override
    protected void createContentView(Bundle savedInstanceState) {
        overridePendingTransition(ResourceUtil.getAnim(this, "activity_right_in"), ResourceUtil.getAnim(this, "activity_right_out"));
        setContentView(ResourceUtil.getLayoutId(this, "ml_activity_main"));

        // initView must run before initEvent, because initEvent attaches listeners to rl, ll and
        // img_switch, which are found here; setTabSelection(2) then opens the user-center tab
        // first and leaves mListFragment non-empty.
        initView();
        initEvent();
        setTabSelection(2);
        switchLanguage();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // switchUI sets which side the panel sits on again at every resume, but only in landscape,
        // where img_switch exists.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            switchUI();
        }
        // Shows the top of the stack again; get(size - 1) needs at least one entry, which the
        // first setTabSelection call provides.
        transaction = getSupportFragmentManager().beginTransaction();
        transaction.show(mListFragment.get(mListFragment.size() - 1));
        transaction.commit();

        Log.i("---mfp---", "主界面 onResume");
    }

    public void switchLanguage() {
        DealViewUtil.setGuildImageView(this, img_emptyGuide);
    }

    /**
     * Refreshes text in the fragments and nav adapters that exist; only one orientation's adapters
     * are ever built, so the others stay null and are skipped.
     */
    public void setLanguage() {
        if (null != activityFragment)
            activityFragment.setLanguage();

        if (null != giftFragment)
            giftFragment.setLanguage();

        if (null != couponFragment)
            couponFragment.setLanguage();
        if (null != navAdapter) {
            navAdapter.updata();
        }

        if (null != navAdapterLeft) {
            navAdapterLeft.updata();
        }

        if (null != navAdapterRight) {
            navAdapterRight.updata();
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            Log.i("mfp - MLMainActivity", String.valueOf(Configuration.ORIENTATION_LANDSCAPE));
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏
            Log.i("mfp  -MLMainActivity", String.valueOf(Configuration.ORIENTATION_PORTRAIT));
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 初始化控件
     */
    public void initView() {
        maiySDKManager = MaiySDKManager.getInstance(this);
        maiySDKManager.addActivity(this);
        // Keeps the window's attribute object in lp.
        lp = getWindow().getAttributes();

        img_emptyGuide = (ImageView) findViewById(ResourceUtil.getId(this, "img_emptyGuide"));
        rl = (RelativeLayout) findViewById(ResourceUtil.getId(this, "rl"));
        ll = (LinearLayout) findViewById(ResourceUtil.getId(this, "ll"));
        // In portrait, img_switch, rv_navLeft and rv_navRight are never looked up and stay null;
        // switchUI and onClick check img_switch for this reason.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            img_switch = (ImageView) findViewById(ResourceUtil.getId(this, "img_switch"));
            rv_navLeft = (RecyclerView) findViewById(ResourceUtil.getId(this, "rv_navLeft"));
            rv_navRight = (RecyclerView) findViewById(ResourceUtil.getId(this, "rv_navRight"));
            initNavLand();
        } else {
            rv_nav = (RecyclerView) findViewById(ResourceUtil.getId(this, "rv_nav"));
            initNav();
        }

        params = (RelativeLayout.LayoutParams) ll.getLayoutParams();

    }


    /**
     * 点击事件
     */

    private void initEvent() {
        rl.setOnClickListener(this);
        ll.setOnClickListener(this);
        // img_switch exists only in the landscape layout, so it gets a listener only there.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            img_switch.setOnClickListener(this);
        }


        mDisplayListener = new DisplayManager.DisplayListener() {
            @Override
            public void onDisplayAdded(int displayId) {

            }

            @Override
            public void onDisplayRemoved(int displayId) {

            }

            @Override
            public void onDisplayChanged(int displayId) {
                // Only ROTATION_90 and ROTATION_270 lay the panel out again; ROTATION_0 and
                // ROTATION_180 are ignored. The new Handler delivers these callbacks on the thread
                // that ran initEvent.
                int rotation = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
                switch (rotation) {// 0/2 - vertical, 1/3 - horizontal
                    case Surface.ROTATION_90://横屏
                        switchUI();
                        break;
                    case Surface.ROTATION_270://横屏反向
                        switchUI();
                        break;
                }
            }
        };
        DisplayManager displayManager = (DisplayManager) getSystemService(Context.DISPLAY_SERVICE);
        displayManager.registerDisplayListener(mDisplayListener, new Handler());


    }


    /**
     * 初始化nav
     */

    private void initNavLand() {
        // Both side lists share this list of three entries, each with a simplified and a
        // traditional label; positions 0, 1 and 2 match the cases in setTabSelection.
        List<MainNavBean> mListNav = new ArrayList();
        mListNav.add(new MainNavBean("活动", "活動", ResourceUtil.getMipapId(this, "ml_ic_activity_gray"), ResourceUtil.getMipapId(this, "ml_ic_activity_red")));
        mListNav.add(new MainNavBean("礼包", "禮包", ResourceUtil.getMipapId(this, "ml_ic_gift_gray"), ResourceUtil.getMipapId(this, "ml_ic_gift_red")));
        mListNav.add(new MainNavBean("我的", "我的", ResourceUtil.getMipapId(this, "ml_ic_mine_gray"), ResourceUtil.getMipapId(this, "ml_ic_mine_red")));
        LinearLayoutManager leftLayoutManager = new LinearLayoutManager(this);
        leftLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_navLeft.setLayoutManager(leftLayoutManager);
        // A tap in either list updates both adapters, so the highlight stays the same on both
        // sides. For example, tapping position 1 on the right sets index to 1, marks 1 in both
        // lists and shows the gift fragment.
        navAdapterLeft = new MLMainNavAdapter(this, mListNav, true, mListNav.size(), new OnCallBackListener() {
            @Override
            public void callBack(Object object) {
                index = (int) object;
                navAdapterRight.updata(index);
                navAdapterLeft.updata(index);
                setTabSelection(index);
            }
        });
        rv_navLeft.setAdapter(navAdapterLeft);


        LinearLayoutManager rightLayoutManager = new LinearLayoutManager(this);
        rightLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_navRight.setLayoutManager(rightLayoutManager);
        navAdapterRight = new MLMainNavAdapter(this, mListNav, true, mListNav.size(), new OnCallBackListener() {
            @Override
            public void callBack(Object object) {
                index = (int) object;
                navAdapterRight.updata(index);
                navAdapterLeft.updata(index);
                setTabSelection(index);
            }
        });
        rv_navRight.setAdapter(navAdapterRight);


    }


    private void initNav() {
        List<MainNavBean> mListNav = new ArrayList();
        mListNav.add(new MainNavBean("活动", "活動", ResourceUtil.getMipapId(this, "ml_ic_activity_gray"), ResourceUtil.getMipapId(this, "ml_ic_activity_red")));
        mListNav.add(new MainNavBean("礼包", "禮包", ResourceUtil.getMipapId(this, "ml_ic_gift_gray"), ResourceUtil.getMipapId(this, "ml_ic_gift_red")));
        mListNav.add(new MainNavBean("我的", "我的", ResourceUtil.getMipapId(this, "ml_ic_mine_gray"), ResourceUtil.getMipapId(this, "ml_ic_mine_red")));

        // The span count equals the entry count (3), so all tabs fit in one row.
        GridLayoutManager glm = new GridLayoutManager(this, mListNav.size());
        glm.setOrientation(GridLayoutManager.VERTICAL);
        rv_nav.setLayoutManager(glm);
        navAdapter = new MLMainNavAdapter(this, mListNav, false, mListNav.size(), new OnCallBackListener() {
            @Override
            public void callBack(Object object) {
                index = (int) object;
                navAdapter.updata(index);
                setTabSelection(index);

            }
        });
        rv_nav.setAdapter(navAdapter);


    }


    /**
     * Creates each tab fragment on first selection and adds it into the "fl" container; later
     * selections show it and move it to the end of the stack. For example, the list starts as
     * [mine]; selecting 0 gives [mine, activity]; selecting 2 again gives [activity, mine]. Any
     * index outside 0 to 2 commits an empty transaction and leaves every fragment hidden.
     */
    public void setTabSelection(int index) {
        hideFragments();
        transaction = getSupportFragmentManager().beginTransaction();
        switch (index) {
            case 0:
                if (activityFragment == null) {
                    activityFragment = new MLMainActivityFragment();
                    transaction.add(ResourceUtil.getId(this, "fl"), activityFragment);
                    mListFragment.add(activityFragment);
                } else {
                    transaction.show(activityFragment);
                    mListFragment.remove(activityFragment);
                    mListFragment.add(activityFragment);
                }
                break;
            case 1:
                if (giftFragment == null) {
                    giftFragment = new MLMainGiftFragment();
                    transaction.add(ResourceUtil.getId(this, "fl"), giftFragment);
                    mListFragment.add(giftFragment);
                } else {
                    transaction.show(giftFragment);
                    mListFragment.remove(giftFragment);
                    mListFragment.add(giftFragment);
                }
                break;
            case 2:
                if (mineFragment == null) {
                    mineFragment = new MLUserCenterFragment();
                    transaction.add(ResourceUtil.getId(this, "fl"), mineFragment);
                    mListFragment.add(mineFragment);
                } else {
                    transaction.show(mineFragment);
                    // Only a re-shown user center reloads its data here; a newly created one is
                    // left to load itself.
                    mineFragment.setData();
                    mListFragment.remove(mineFragment);
                    mListFragment.add(mineFragment);
                }
                break;
        }
        transaction.commit();

    }

    /**
     * Commits one separate hide transaction per fragment, so callers must begin a fresh
     * transaction afterwards, which is why they reassign transaction.
     */
    private void hideFragments() {
        for (Fragment fragment : mListFragment) {
            transaction = getSupportFragmentManager().beginTransaction();
            transaction.hide(fragment).commit();
        }
    }

    /**
     * onClick flips the position before this runs, so the branch reads the new side. The distance
     * is the screen width minus 360 dp in pixels; for example, a 1920 px wide screen at density 2
     * gives 1920 - 720 = 1200, so the panel moves +1200 toward the right or -1200 toward the left.
     */
    private void togglePosition() {
        int from_x = 0, to_x = 0;
        if (BaseConstants.getPosition()) {//美右
            from_x = 0;
            to_x = DisplayUtil.getScreenWidth(this) - DisplayUtil.dip2px(360, this);
        } else {//美左
            from_x = 0;
            to_x = -(DisplayUtil.getScreenWidth(this) - DisplayUtil.dip2px(360, this));
        }

        //动画效果
        Animation translateAnimation = new TranslateAnimation(from_x, to_x, 0, 0);
        translateAnimation.setDuration(BaseConstants.animDuration);
        translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        ll.startAnimation(translateAnimation);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The translation only moves what is drawn; after clearing it, switchUI applies
                // the real placement on the new side.
                ll.clearAnimation();
                switchUI();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


    /**
     * 切换UI显示
     */


    private void switchUI() {
        // A screen opened in portrait and turned keeps its portrait layout, without the switch.
        if (null == img_switch) {
            return;
        }
        // The same side flag goes to every helper, so the panel, its arrow and the empty guide end
        // up on one side, and the switch icon is chosen to match.
        if (BaseConstants.getPosition()) {//美右
            DealViewUtil.setView(this, ll, true);
            DealViewUtil.setViewArrow(this, ll, img_switch, true);
            DealViewUtil.setTipsView(this, img_emptyGuide, true);
            img_switch.setImageResource(ResourceUtil.getMipapId(this, "ml_ic_switch_left_red"));
        } else {//美左
            DealViewUtil.setView(this, ll, false);
            DealViewUtil.setViewArrow(this, ll, img_switch, false);
            DealViewUtil.setTipsView(this, img_emptyGuide, false);
            img_switch.setImageResource(ResourceUtil.getMipapId(this, "ml_ic_switch_right_red"));
        }
    }

    /**
     * 收起
     */
    public void putAway(final int type, final String key) {
        // Moves rl down by the full screen height, so the panel leaves the screen entirely.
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
            public void onAnimationEnd(Animation animation) {
                // displayWindow(0.0f) runs before the delayed finish; onEventMainThread calls
                // displayWindow(1.0f) to bring the window back.
                displayWindow(0.0f);
                rl.clearAnimation();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Any type other than 0 hides the panel without finishing, so the activity
                        // stays alive.
                        if (0 == type) {
                            finish();
                        }
                    }
                }, 300L);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


    @Override
    public void onBackPressed() {
        // Back uses the same dismissal as tapping outside the panel.
        putAway(0, "");
    }

    @Override
    public void onClick(View v) {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            if (null != img_switch && img_switch.getId() == v.getId()) {
                if ((System.currentTimeMillis() - clickTime) > BaseConstants.animDuration) {
                    clickTime = System.currentTimeMillis();
                    // The position is flipped before togglePosition reads it, so the animation
                    // heads toward the new side.
                    BaseConstants.setPosition(!BaseConstants.getPosition());
                    togglePosition();
                }

            }
        }

        // ll has its own listener but no branch here, so taps inside the panel are consumed and
        // only taps on the surrounding rl close it.
        if (rl.getId() == v.getId()) {
            // Dismissal goes ahead only when ClickUtils.isFastClick returns true.
            if (!ClickUtils.isFastClick()) return;
            putAway(0, "");
        }
    }


    /**
     * 模拟刷新上级界面
     */

    public void refreshLastFragment() {
        // Refreshes only the top fragment, and only when it is the user center; with an empty
        // stack it returns at once.
        if (mListFragment.size() == 0) return;
        Fragment fragment = mListFragment.get(mListFragment.size() - 1);
        if (fragment instanceof MLUserCenterFragment) {

            MLUserCenterFragment mlUserCenterFragment = (MLUserCenterFragment) fragment;
            mlUserCenterFragment.setData();

        }
    }


    /**
     * Pushes a fragment over the current top; get(size - 1) throws on an empty stack.
     */
    public void addFragment(Fragment fragment) {
        hideFragments();
        transaction = getSupportFragmentManager().beginTransaction();
        transaction.hide(mListFragment.get(mListFragment.size() - 1)).add(ResourceUtil.getId(this, "fl"), fragment).commit();
        mListFragment.add(fragment);
    }


    /**
     * Needs at least two entries, because it shows the one beneath the top; the top entry is then
     * dropped from mListFragment.
     */
    public void removeLastFragment() {
        hideFragments();
        transaction = getSupportFragmentManager().beginTransaction();
        transaction.hide(mListFragment.get(mListFragment.size() - 1)).show(mListFragment.get(mListFragment.size() - 2)).commit();
        transaction.remove(mListFragment.get(mListFragment.size() - 1));
        mListFragment.remove(mListFragment.size() - 1);
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        Log.i("---mfp---", "主界面 onRestart");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i("---mfp---", "主界面 onStart");
    }


    @Override
    protected void onStop() {
        super.onStop();
        Log.i("---mfp---", "主界面 onStop");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((DisplayManager) getSystemService(Context.DISPLAY_SERVICE)).unregisterDisplayListener(mDisplayListener);
        Log.i("---mfp---", "主界面 onDestroy");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i("---mfp---", "主界面 onPause");
    }


    /**
     * A key containing "mlmainDisplay" brings the window back with displayWindow(1.0f); a null key
     * throws NullPointerException at contains.
     */
    public void onEventMainThread(String key) {
        if (key.contains("mlmainDisplay")) {
            displayWindow(1.0f);
        }
    }
}
