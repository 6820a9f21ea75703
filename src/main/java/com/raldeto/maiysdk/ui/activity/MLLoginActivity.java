/*
 * Runs a login screen that shows a stack of fragments in the container "fl" and picks the first
 * one from stored login data. initView registers the activity with MaiySDKManager and looks up the
 * views, then initEvent wires the clicks and shows the first fragment. mListFragment keeps the
 * fragments in the order they were added. addFragment and removeLastFragment push and pop its end
 * while hiding the rest. In landscape the switch image flips a side flag held in BaseConstants,
 * slides ll across, then lays it out on that side. putAway slides rl down, then finishes the
 * screen or opens MLMainActivity first.
 */
package com.raldeto.maiysdk.ui.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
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
import com.raldeto.maiysdk.net.SPUtils;
import com.raldeto.maiysdk.ui.BaseConstants;
import com.raldeto.maiysdk.ui.fragment.MLAutoLoginFragment;
import com.raldeto.maiysdk.ui.fragment.MLSelectLoginFragment;
import com.raldeto.maiysdk.util.DealViewUtil;
import com.raldeto.maiysdk.util.DisplayUtil;
import com.raldeto.maiysdk.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class MLLoginActivity extends BasesActivity implements View.OnClickListener {

    RelativeLayout rl;
    LinearLayout ll;
    ImageView img_switch;
    /**
     * Time in milliseconds of the last switch click that was accepted, used by onClick to ignore
     * clicks that come while a slide is still running.
     */
    long clickTime = 0;

    /**
     * The last entry is the fragment on top. addFragment needs at least one entry and
     * removeLastFragment at least two.
     */
    List<Fragment> mListFragment = new ArrayList<Fragment>();
    /**
     * Each method that commits opens a new transaction into this field first, because a committed
     * transaction cannot be used again.
     */
    FragmentTransaction transaction;

    MLSelectLoginFragment mlSelectLoginFragment;
    MLAutoLoginFragment mlAutoLoginFragment;

    MaiySDKManager maiySDKManager;

    @Override
    protected void createContentView(Bundle bundle) {

        overridePendingTransition(ResourceUtil.getAnim(this, "activity_right_in"), ResourceUtil.getAnim(this, "activity_right_out"));
        setContentView(ResourceUtil.getLayoutId(this,"ml_activity_login"));
    }

    @Override
    public void initView() {

        maiySDKManager = MaiySDKManager.getInstance(this);
        maiySDKManager.addActivity(this);

        rl = findViewById(ResourceUtil.getId(this,"rl"));
        ll = findViewById(ResourceUtil.getId(this,"ll"));

        // img_switch is looked up only in landscape and stays null in portrait, also after the
        // screen is turned in place. Every use of it checks for that.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

            img_switch = findViewById(ResourceUtil.getId(this,"img_switch"));
        }

        initEvent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initEvent() {

        rl.setOnClickListener(this);

        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

            img_switch.setOnClickListener(this);

        }

        // This transaction is committed by showFirstLoginFragment. Calling it twice would reuse an already
        // committed transaction.
        transaction = getSupportFragmentManager().beginTransaction();

        showFirstLoginFragment();
    }

    private void showFirstLoginFragment() {

        // Auto login is chosen only when both stored values are non-empty. Otherwise the
        // select-login fragment is shown.
        String ssgo_login_username = SPUtils.getSharedStringData(this, "sp_key_ssgo_login_username");
        String ssgo_login_token = SPUtils.getSharedStringData(this, "sp_key_ssgo_login_token");

        if (!TextUtils.isEmpty(ssgo_login_username) && !TextUtils.isEmpty(ssgo_login_token)) {

            // The null checks make a second call add nothing, so only one first fragment is ever
            // put into "fl".
            if (mlAutoLoginFragment == null) {
                mlAutoLoginFragment = new MLAutoLoginFragment();
                transaction.add(ResourceUtil.getId(this,"fl"), mlAutoLoginFragment);
                mListFragment.add(mlAutoLoginFragment);
                transaction.commit();
            }

        } else {

            if (mlSelectLoginFragment == null) {

                mlSelectLoginFragment = new MLSelectLoginFragment();
                transaction.add(ResourceUtil.getId(this,"fl"), mlSelectLoginFragment);
                mListFragment.add(mlSelectLoginFragment);
                transaction.commit();
            }

        }
    }

    @Override
    public void onClick(View view) {

        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

            if (null != img_switch && img_switch.getId() == view.getId()) {

                // A click counts only when more than animDuration has passed since the last
                // accepted one. If animDuration were 300, a click 200 ms later is dropped and one
                // 400 ms later goes through.
                if (System.currentTimeMillis() - clickTime > BaseConstants.animDuration) {

                    clickTime = System.currentTimeMillis();

                    // The flag is flipped before togglePosition because togglePosition reads the
                    // new value to choose which way to slide.
                    BaseConstants.setPosition(!BaseConstants.getPosition());

                    togglePosition();
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key is not handled here and super is skipped for it. putAway is started from
        // onBackPressed instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The manager's isOpen flag is set again on each resume.
        maiySDKManager.isOpen = true;
        // Reapplies the side held in BaseConstants on each resume, so ll matches the flag even if
        // the flag was changed while this screen was in the background.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

            switchUI();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏

            Log.i("LANDSCAPE = ", String.valueOf(Configuration.ORIENTATION_LANDSCAPE));
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

            //竖屏
            Log.i("LANDSCAPE = ", String.valueOf(Configuration.ORIENTATION_PORTRAIT));

        }

        super.onConfigurationChanged(newConfig);
    }

    private void togglePosition() {

        int fromXDelta = 0;
        int toXDelta = 0;

        // The slide distance is the screen width minus dip2px(360). With a 1920 px wide screen and
        // dip2px returning 1080, true slides by 840 and false by -840.
        if (BaseConstants.getPosition()) {

            fromXDelta = 0;
            toXDelta = DisplayUtil.getScreenWidth(this) - DisplayUtil.dip2px(360, this);

        } else {
            fromXDelta = 0;
            toXDelta = -(DisplayUtil.getScreenWidth(this) - DisplayUtil.dip2px(360, this));
        }

        TranslateAnimation animation = new TranslateAnimation(fromXDelta, toXDelta, 0, 0);
        animation.setDuration(BaseConstants.animDuration);  //设置动画持续时间
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        // The listener is attached right after startAnimation, still inside this call, so it is in
        // place before the animation draws its first frame.
        ll.startAnimation(animation);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // A TranslateAnimation only moves what is drawn. The animation is cleared and
                // switchUI then places ll on its new side, so the panel does not snap back to
                // where it started.
                ll.clearAnimation();

                switchUI();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void switchUI() {
        // A screen opened in portrait and turned keeps its portrait layout, without the switch.
        if (null == img_switch) {
            return;
        }

        if (BaseConstants.getPosition()) {

            DealViewUtil.setView(this, ll, true);
            DealViewUtil.setViewArrow(this, ll, img_switch, true);
            img_switch.setImageResource(ResourceUtil.getMipapId(this,"ml_ic_switch_left_red"));
        } else {
            DealViewUtil.setView(this, ll, false);
            DealViewUtil.setViewArrow(this, ll, img_switch, false);
            img_switch.setImageResource(ResourceUtil.getMipapId(this,"ml_ic_switch_right_red"));
        }
    }

    /**
     * With type 0 the screen just finishes. With type 1 MLMainActivity is started first. Any other
     * type only runs the slide and displayWindow(0) and leaves the screen open.
     */
    public void putAway(final int type, String message) {

        // Slides rl down by the full height from DisplayUtil.getHeight, which moves it out of
        // view.
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, DisplayUtil.getHeight(this));
        animation.setDuration(BaseConstants.animDuration);  //设置动画持续时间
        animation.setFillBefore(true);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        rl.startAnimation(animation);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                displayWindow(0);

                rl.clearAnimation();

                // The screen is finished 300 ms after the slide ends. This runs through a Handler
                // created here, so it posts to this thread's looper.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (0 == type) {

                            finish();

                        } else if (1 == type) {

                            startActivity(MLMainActivity.class);

                            finish();

                        }
                    }
                }, 300);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public void onBackPressed() {

        // Back always closes the screen through the slide-down path, with type 0.
        putAway(0, "");
    }

    /**
     * Hides every fragment, then hides the current top again and adds the new fragment in the same
     * transaction. The new fragment becomes the end of mListFragment.
     */
    public void addFragment(Fragment fragment) {

        hideFragments();

        transaction = getSupportFragmentManager().beginTransaction();

        transaction.hide(mListFragment.get(mListFragment.size() - 1)).add(ResourceUtil.getId(this,"fl"), fragment).commit();

        mListFragment.add(fragment);
    }

    public void removeLastFragment() {

        hideFragments();

        transaction = getSupportFragmentManager().beginTransaction();

        // get(size - 2) needs two fragments on the stack. With only one, it throws
        // IndexOutOfBoundsException before anything is committed.
        transaction.hide(mListFragment.get(mListFragment.size() - 1)).show(mListFragment.get(mListFragment.size() - 2));

        transaction.remove(mListFragment.get(mListFragment.size() - 1));

        transaction.commit();

        // The list is trimmed only after the commit, so the index used above still pointed at the
        // fragment being removed.
        mListFragment.remove(mListFragment.size() - 1);
    }

    private void hideFragments() {

        // Each fragment gets its own transaction, committed on its own, rather than one
        // transaction that hides all of them.
        for (Fragment fragment : mListFragment) {

            transaction = getSupportFragmentManager().beginTransaction();

            transaction.hide(fragment).commit();
        }
    }
}
