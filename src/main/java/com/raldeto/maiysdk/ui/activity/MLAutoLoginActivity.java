/*
 * Auto-login screen for a returning user. It shows the last saved user name, the game logo and an
 * animated icon. After three seconds it closes itself and opens MLMainActivity, unless the
 * switch-account button is tapped first, which cancels that step and opens MLLoginActivity
 * instead. The back key is held off. In landscape, a switch icon moves panel ll between the screen
 * edges through the side shared in BaseConstants. The activity registers itself with
 * MaiySDKManager and can stack fragments in container fl, with mListFragment kept in the order
 * they were added.
 */
package com.raldeto.maiysdk.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.raldeto.maiysdk.Manager.MaiySDKManager;
import com.raldeto.maiysdk.net.BasesActivity;
import com.raldeto.maiysdk.bean.GetGameInfo;
import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.net.SPUtils;
import com.raldeto.maiysdk.ui.BaseConstants;
import com.raldeto.maiysdk.util.DealViewUtil;
import com.raldeto.maiysdk.util.DeviceUtil;
import com.raldeto.maiysdk.util.DisplayUtil;
import com.raldeto.maiysdk.util.ImageLoaderUtils;
import com.raldeto.maiysdk.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class MLAutoLoginActivity extends BasesActivity implements View.OnClickListener {

    RelativeLayout rl;
    LinearLayout ll;
    ImageView img_switch, iv_logo, iv_aoto_ic;
    TextView tv_uesr_name, tv_versionName;
    Button bt_switch_account;
    long clickTime = 0;
    /**
     * Holds only the delayed auto-login task, so clearing all of its callbacks cancels exactly
     * that step.
     */
    Handler autoLoginHandler = new Handler();
    /**
     * Fragments in the order added; the last entry is the one on top.
     */
    List<Fragment> mListFragment = new ArrayList<Fragment>();
    FragmentTransaction transaction;
    MaiySDKManager maiySDKManager;

    @Override
    protected void createContentView(Bundle savedInstanceState) {
        overridePendingTransition(ResourceUtil.getAnim(this, "activity_right_in"), ResourceUtil.getAnim(this, "activity_right_out"));
        setContentView(ResourceUtil.getLayoutId(this, "ml_activity_autologin"));


    }

    @Override
    public void initView() {
        maiySDKManager = MaiySDKManager.getInstance(this);
        // Adds this activity to MaiySDKManager's static registry.
        MaiySDKManager.addActivity(this);
        rl = (RelativeLayout) findViewById(ResourceUtil.getId(this, "rl"));
        ll = (LinearLayout) findViewById(ResourceUtil.getId(this, "ll"));
        tv_uesr_name = (TextView) findViewById(ResourceUtil.getId(this, "tv_uesr_name"));
        iv_logo = (ImageView) findViewById(ResourceUtil.getId(this, "iv_logo"));

        iv_aoto_ic = (ImageView) findViewById(ResourceUtil.getId(this, "iv_aoto_ic"));
        bt_switch_account = (Button) findViewById(ResourceUtil.getId(this, "bt_switch_account"));
        tv_versionName = (TextView) findViewById(ResourceUtil.getId(this, "tv_versionName"));
        tv_versionName.setText("版本号 " + DeviceUtil.getVersion(mContext));
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            img_switch = (ImageView) findViewById(ResourceUtil.getId(this, "img_switch"));
            img_switch.setOnClickListener(this);
        }
        initEvent();
    }

    private void initEvent() {
        rl.setOnClickListener(this);
        bt_switch_account.setOnClickListener(this);
        // The name comes from shared preferences, not from the network; with no game info stored,
        // the logo loader is given null.
        String username = SPUtils.getSharedStringData(mContext, "sp_key_ssgo_login_username");
        tv_uesr_name.setText(username);
        GetGameInfo gameInfo = DataUtil.getGeneral(mContext);
        ImageLoaderUtils.displayCornersno(mContext, iv_logo, null != gameInfo ? gameInfo.getLogo() : null);
        ImageLoaderUtils.displaygif(mContext, iv_aoto_ic, ResourceUtil.getMipapId(this, "ml_auto_login"));

        // After 3000 ms the window is cleared, putAway schedules finish 300 ms later, and
        // MLMainActivity starts.
        autoLoginHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                displayWindow(0f);
                putAway();
                startActivity(new Intent(MLAutoLoginActivity.this, MLMainActivity.class));
            }
        }, 3000);
    }

    @Override
    public void onClick(View v) {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (null != img_switch && img_switch.getId() == v.getId()) {
                //防止快速点击切换位置
                if (System.currentTimeMillis() - clickTime > BaseConstants.animDuration) {
                    // clickTime is shared with the account button below, so an account tap within
                    // 300 ms of an accepted switch tap is ignored, and the reverse.
                    clickTime = System.currentTimeMillis();
                    BaseConstants.setPosition(!BaseConstants.getPosition());
                    togglePosition();
                }
            }
        }
        if (bt_switch_account.getId() == v.getId()) {
            //防止快速点击
            if (System.currentTimeMillis() - clickTime > BaseConstants.animDuration) {
                // Uses the same debounce, then removes the pending auto-login task before running
                // the same closing steps as the automatic path and opening MLLoginActivity.
                clickTime = System.currentTimeMillis();
                //切换账号后不再自动进入主界面
                autoLoginHandler.removeCallbacksAndMessages(null);
                displayWindow(0f);
                putAway();
                startActivity(new Intent(this, MLLoginActivity.class));
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super skips the Activity's default back-key handling
        // here, and onBackPressed also maps to putAway.
        if (keyCode == KeyEvent.KEYCODE_BACK) {  //监控/拦截/屏蔽返回键
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        maiySDKManager.isOpen = true;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            switchUI();
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only logs the orientation; Android calls this only for changes the manifest declares as
        // handled, and nothing here reloads the layout or img_switch.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.i("LANDSCAPE = ", String.valueOf(Configuration.ORIENTATION_LANDSCAPE));

        } else {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                Log.i("LANDSCAPE = ", String.valueOf(Configuration.ORIENTATION_PORTRAIT));
            }
        }
        super.onConfigurationChanged(newConfig);
    }

    private void togglePosition() {
        int fromX = 0;
        int toX = 0;
        // The new side is already stored. ll slides by the screen width minus 360 dp toward it,
        // for example 920 px on a 2000 px screen when 360 dp is 1080 px.
        if (BaseConstants.getPosition()) {
            fromX = 0;
            toX = DisplayUtil.getScreenWidth(this) - DisplayUtil.dip2px(360, this);
        } else {
            fromX = 0;
            toX = -(DisplayUtil.getScreenWidth(this) - DisplayUtil.dip2px(360, this));
        }
        Animation mAnimation = new TranslateAnimation(
                fromX, toX, 0, 0);
        mAnimation.setDuration(BaseConstants.animDuration);
        mAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        ll.startAnimation(mAnimation);
        mAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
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
        // Layout and icon both follow the stored side, with setView receiving true for the right
        // side.
        if (BaseConstants.getPosition()) {
            DealViewUtil.setView(this, ll, true);

            DealViewUtil.setViewArrow(this, ll, img_switch, true);
            img_switch.setImageResource(ResourceUtil.getMipapId(this, "ml_ic_switch_left_red"));
        } else {
            DealViewUtil.setView(this, ll, false);
            DealViewUtil.setViewArrow(this, ll, img_switch, false);
            img_switch.setImageResource(ResourceUtil.getMipapId(this, "ml_ic_switch_right_red"));
        }
    }

    public void putAway() {
        // Finishes 300 ms later without an animation of its own; callers start the next activity
        // right after calling it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 300);
    }

    @Override
    public void onBackPressed() {
        putAway();
    }

    /**
     * The top fragment is read at size() minus 1, so mListFragment must already hold one fragment.
     * All fragments are hidden first, each in its own transaction, and then the new one is added
     * to fl and appended to the list.
     */
    public void addFragment(Fragment fragment) {
        hideFragments();
        transaction = getSupportFragmentManager().beginTransaction();
        transaction.hide(mListFragment.get(mListFragment.size() - 1)).add(ResourceUtil.getId(this, "fl"), fragment).commit();
        mListFragment.add(fragment);
    }

    /**
     * Needs at least two entries: the top one is hidden and the one below it shown, then the top
     * one is dropped from mListFragment.
     */
    public void removeLastFragment() {
        hideFragments();
        transaction = getSupportFragmentManager().beginTransaction();
        transaction.hide(mListFragment.get(mListFragment.size() - 1)).show(mListFragment.get(mListFragment.size() - 2)).commit();
        transaction.remove(mListFragment.get(mListFragment.size() - 1));
        mListFragment.remove(mListFragment.size() - 1);
    }

    private void hideFragments() {
        // Commits one transaction per fragment rather than batching them into a single
        // transaction.
        for (Fragment fragment : mListFragment) {
            transaction = getSupportFragmentManager().beginTransaction();
            transaction.hide(fragment).commit();
        }
    }


}
