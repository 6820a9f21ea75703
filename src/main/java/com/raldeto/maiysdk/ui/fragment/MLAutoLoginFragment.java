/*
 * Shows the saved username and a login animation, then asks the server for a password-free login
 * using the stored token. The request is signed with an MD5 digest over nonce, token, secret and
 * login time. When the answer arrives, one TimerTask waits 1.5 s and then reports the returned alt
 * account to the static loginlistener. The switch-account button, onStop and onDestroy cancel that
 * task and drop the Timer, and isRun stops a task that fires after the button was pressed. After
 * the report, jumpBindEmail either finishes the login activity or adds the bind-email screen, at
 * most once per stored calendar day.
 */
package com.raldeto.maiysdk.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldeto.maiysdk.Manager.MaiySDKManager;
import com.raldeto.maiysdk.bean.LoginInfo;
import com.raldeto.maiysdk.interfaces.LogincallBack;
import com.raldeto.maiysdk.interfaces.LoginfoCallBack;
import com.raldeto.maiysdk.interfaces.OnLoginListener;
import com.raldeto.maiysdk.net.BasesFragment;
import com.raldeto.maiysdk.bean.GetGameInfo;
import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.net.SPUtils;
import com.raldeto.maiysdk.ui.activity.MLLoginActivity;
import com.raldeto.maiysdk.util.DataRequestUtil;
import com.raldeto.maiysdk.util.DeviceUtil;
import com.raldeto.maiysdk.util.ImageLoaderUtils;
import com.raldeto.maiysdk.util.MD5;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.util.StringUtil;
import com.raldeto.maiysdk.util.TimeUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 文件描述：启动游戏先登录，调的是免密的登录接口，判断是否绑定邮箱
 */

public class MLAutoLoginFragment extends BasesFragment implements View.OnClickListener {
    ImageView iv_logo,iv_aoto_ic;
    TextView tv_uesr_name, tv_versionName;
    Button bt_switch_account;
    private TimerTask task;
    /**
     * Static, so whoever opens the login flow sets it beforehand; when it is null no success is
     * reported, but the bind-email check still runs.
     */
    public static OnLoginListener loginlistener;
    LoginInfo loginInfo;
    MLLoginActivity mlLoginActivity;
    MaiySDKManager maiySDKManager;
    /**
     * Cleared only by the switch-account button, so a task already past its delay will not log in
     * after the user chose another account.
     */
    boolean isRun = true;

    /**
     * Created only inside the first server callback; stopTime cancels it and sets it back to null.
     */
    Timer timer;
    @Override
    protected View instantiateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "ml_fragment_autologin"), container, false);
        isPrepared = true;
        isVisible = true;
        isFirstLoad = true;
        return rootView;
    }

    @Override
    public void initView() {
        maiySDKManager = MaiySDKManager.getInstance(getActivity());
        // The cast requires this fragment to be hosted by MLLoginActivity; addFragment and finish
        // are later called on this reference.
        mlLoginActivity = (MLLoginActivity) getActivity();
        tv_uesr_name = (TextView) rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_uesr_name"));
        iv_aoto_ic = (ImageView) rootView.findViewById(ResourceUtil.getId(getActivity(), "iv_aoto_ic"));
        iv_logo = (ImageView) rootView.findViewById(ResourceUtil.getId(getActivity(), "iv_logo"));
        bt_switch_account = (Button) rootView.findViewById(ResourceUtil.getId(getActivity(), "bt_switch_account"));
        tv_versionName = (TextView) rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_versionName"));
        tv_versionName.setText("版本号 "+ DeviceUtil.getVersion(mContext));
        GetGameInfo gameInfo = DataUtil.getGeneral(mContext);
        // When no game info is cached, a null logo source is passed to the image loader.
        ImageLoaderUtils.displayCornersno(mContext, iv_logo, null != gameInfo ? gameInfo.getLogo() : null);
        initEvent();
    }

    private void initEvent() {
        bt_switch_account.setOnClickListener(this);
        String username = SPUtils.getSharedStringData(mContext, "sp_key_ssgo_login_username");
        tv_uesr_name.setText(username);
        ImageLoaderUtils.displaygif(mContext, iv_aoto_ic, ResourceUtil.getMipapId(getActivity(), "ml_auto_login"));
        String token = SPUtils.getSharedStringData(mContext, "sp_key_ssgo_login_token");
        String nonce_str = StringUtil.getRandomString();
        String appsecret = "YOUR_APP_SECRET";
        String currentDay2 = TimeUtil.getCurrentDay2();
        // The login time is the timestamp of today's date string, and the same value is both sent
        // and hashed into the sign.
        String logintime = String.valueOf(TimeUtil.dateToTimestamp(currentDay2));
        // The inputs are joined in the order nonce, token, secret, login time with no separator;
        // reordering them changes the digest.
        String sign = MD5.stringToMD5(nonce_str + token + appsecret + logintime);
        DataRequestUtil.getInstance(mContext).getQuickBoxAuth(username, token, nonce_str, logintime, sign, new LoginfoCallBack() {
            @Override
            public void getCallBack(LoginInfo info) {
                loginInfo = info;
                // The null check means a repeated callback cannot schedule a second login.
                if (null == task) {
                    task = new TimerTask() {
                        public void run() {
                            if (isRun) {
                                // Cancelling inside run keeps the task from firing again before
                                // loginWithAltAccount also cancels it and stops the timer.
                                this.cancel();
                                loginWithAltAccount();
                            }
                        }
                    };
                    timer = new Timer();
                    // The task runs on the Timer's own thread after 1500 ms, which is why
                    // loginWithAltAccount switches to the UI thread.
                    timer.schedule(task, 1500L);
                }
            }
        });
    }

    /**
     * 判断是否绑定邮箱
     */
    private void jumpBindEmail() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The check reads the LoginInfo saved by the server callback, so it must run after
                // loginWithAltAccount has been triggered.
                if (!loginInfo.isIs_bind_email()) {
                    String day = SPUtils.getSharedStringData(mContext, "sp_key_today_need_bind_email");
                    String today = TimeUtil.getCurrentDay(TimeUtil.dateFormatYMD_01);
                    // When the stored day equals today's formatted date, the prompt was already
                    // shown today and the activity simply finishes.
                    if (day.equals(today)) {
                        mlLoginActivity.finish();
                    } else {
                        // Today's date is saved before the screen is added, so a second login on
                        // the same day skips the prompt.
                        SPUtils.setSharedStringData(mContext, "sp_key_today_need_bind_email", TimeUtil.getCurrentDay(TimeUtil.dateFormatYMD_01));
                        mlLoginActivity.addFragment(new MLBindEmailFragment());
                    }

                } else {
                    mlLoginActivity.finish();
                }
            }
        });
    }

    private void stopTime() {
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
    }

    /**
     * 模拟点击小号登录
     * 先模拟登录成功
     */
    private void loginWithAltAccount() {
        if (null != task) {
            task.cancel();
            stopTime();
        }
        //模拟点击小号登录
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loginlistener != null) {
                    maiySDKManager.IsPopView();
                    // The callback object is built from the alt uid, login time and sign that the
                    // server returned, not from the values signed locally.
                    LogincallBack logincallBack = new LogincallBack(loginInfo.getAlt_uid(), loginInfo.getLogintime(), loginInfo.getSign());
                    loginlistener.loginSuccess(logincallBack);
                }
                jumpBindEmail();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (bt_switch_account.getId() == v.getId()) {
            //切换账号
            isRun = false;
            // The task is cancelled before the next fragment is added, so the delayed login cannot
            // run behind the account selector.
            if (null != task) {
                task.cancel();
                stopTime();
            }
            mlLoginActivity.addFragment(new MLSelectLoginFragment());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen also cancels the pending login, so it does not fire while the
        // fragment is stopped.
        if (null != task) {
            task.cancel();
            stopTime();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != task) {
            task.cancel();
            stopTime();
        }
    }

}
