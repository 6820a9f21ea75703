/*
 * Binds an email to the account: the player types a prefix and a suffix, requests a code through
 * the presenter, then bindAccount submits the email and the code. Behaviour depends on the host
 * activity. Inside MLMainActivity, back is shown and skip is hidden; a successful bind refreshes
 * the user center through EventBus and moves anonymous members on to MLSetPassWordFragment. Inside
 * MLLoginActivity, back is hidden, skip and the game's email tips are shown, and every exit
 * finishes the activity. A 60-second countdown on the send-code text starts only when the
 * presenter reports the code was sent.
 */
package com.raldeto.maiysdk.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raldeto.maiysdk.bean.GetGameInfo;
import com.raldeto.maiysdk.bean.LoginInfo;
import com.raldeto.maiysdk.bean.MemberInfo;
import com.raldeto.maiysdk.interfaces.ObjectCallBack;
import com.raldeto.maiysdk.net.BasesFragment;
import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.net.SPUtils;
import com.raldeto.maiysdk.ui.activity.MLLoginActivity;
import com.raldeto.maiysdk.ui.activity.MLMainActivity;
import com.raldeto.maiysdk.ui.contract.RegisterContract;
import com.raldeto.maiysdk.ui.presenter.RegisterPresenter;
import com.raldeto.maiysdk.util.Constants;
import com.raldeto.maiysdk.util.DataRequestUtil;
import com.raldeto.maiysdk.util.DealViewUtil;
import com.raldeto.maiysdk.util.DialogUtil;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.util.StringUtil;

import de.greenrobot.event.EventBus;

/**
 * 文件描述：绑定邮箱界面，登录时会判断是否绑定邮箱，所以会有tv_pass
 */

public class MLBindEmailFragment extends BasesFragment<RegisterPresenter> implements RegisterContract.View, View.OnClickListener {
    LinearLayout backImg;
    EditText et_emailPrefix, et_emailSuffix, edVerification;
    RelativeLayout rl_chooseEmailSuffix;
    TextView tvDianji;
    Button zhuce;
    TextView tvTitles,tv_desc, tv_pass;
    private String email, code;
    private View view;
    MLMainActivity mainActivity;
    MLLoginActivity loginActivity;
    String toast01, toast02, bindSuccess, sendCode;
    MemberInfo memberInfo;

    @Override
    protected View instantiateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so the root's layout params are not resolved
        // against the container.
        view = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "ml_fragment_bind_email"), null, false);
        isPrepared = true;
        isVisible = true;
        isFirstLoad = true;
        return view;
    }

    @Override
    public void initView() {
        backImg = (LinearLayout) view.findViewById(ResourceUtil.getId(mContext, "back_img"));
        et_emailPrefix = (EditText) view.findViewById(ResourceUtil.getId(mContext, "et_emailPrefix"));
        et_emailSuffix = (EditText) view.findViewById(ResourceUtil.getId(mContext, "et_emailSuffix"));
        edVerification = (EditText) view.findViewById(ResourceUtil.getId(mContext, "ed_verification"));
        tvTitles = (TextView) view.findViewById(ResourceUtil.getId(mContext, "tv_titles"));
        tvDianji = (TextView) view.findViewById(ResourceUtil.getId(mContext, "tv_dianji"));
        zhuce = (Button) view.findViewById(ResourceUtil.getId(mContext, "zhuce"));
         tv_desc = (TextView) view.findViewById(ResourceUtil.getId(mContext, "tv_desc"));
        tv_pass = (TextView) view.findViewById(ResourceUtil.getId(mContext, "tv_pass"));
        rl_chooseEmailSuffix = (RelativeLayout) view.findViewById(ResourceUtil.getId(mContext, "rl_chooseEmailSuffix"));
        backImg.setOnClickListener(this);
        edVerification.setOnClickListener(this);
        tvDianji.setOnClickListener(this);
        zhuce.setOnClickListener(this);
        rl_chooseEmailSuffix.setOnClickListener(this);
        tv_pass.setOnClickListener(this);
        toast01 = getString(ResourceUtil.getStringId(getActivity(), "ml_bind_email_account_hint"));
        toast02 = getString(ResourceUtil.getStringId(getActivity(), "ml_bind_email_code_hint"));
        bindSuccess = getString(ResourceUtil.getStringId(getActivity(), "ml_bind_email_success"));
        sendCode = getString(ResourceUtil.getStringId(getActivity(), "ml_bind_email_send_code"));
        // The member info is read from the cache once; it can be null, which the bind callback
        // checks before updating it.
        memberInfo = DataUtil.getMemberInfo(getActivity());
        // Only the host type decides which of mainActivity or loginActivity is set; the other
        // stays null and every exit path branches on that.
        if (getActivity() instanceof MLMainActivity) {
            mainActivity = (MLMainActivity) getActivity();
            backImg.setVisibility(View.VISIBLE);
            tv_pass.setVisibility(View.GONE);
            //未绑定邮箱告诉用户绑定之后可以用邮箱地址登录，需要文案？
            tv_desc.setText("");
        } else {
            loginActivity = (MLLoginActivity) getActivity();
            backImg.setVisibility(View.GONE);
            tv_pass.setVisibility(View.VISIBLE);
            GetGameInfo gameInfo = DataUtil.getGeneral(getActivity());
            tv_desc.setText(gameInfo.getEmail_tips());

        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == backImg.getId()) {
            //点击退出,返回上一界面
            if (null != mainActivity) {
                mainActivity.removeLastFragment();
            }
            if (null != loginActivity) {
                loginActivity.finish();
            }
        } else if (v.getId() == tvDianji.getId()) {
            email = et_emailPrefix.getText().toString().trim() + "@" + et_emailSuffix.getText().toString().trim();
            if (!TextUtils.isEmpty(et_emailPrefix.getText().toString().trim())) {
                // The "bind" argument marks the code request as being for binding rather than
                // another email action.
                mPresenter.sendEmailCode(email, "bind");
            } else
                Toast.makeText(mContext, toast01, Toast.LENGTH_SHORT).show();
        } else if (v.getId() == zhuce.getId()) {
            //验证邮箱，绑定
            email = et_emailPrefix.getText().toString().trim() + "@" + et_emailSuffix.getText().toString().trim();
            code = edVerification.getText().toString().trim();
            // The checks run in order, so an empty prefix is reported before an empty code.
            if (StringUtil.isEmpty(et_emailPrefix.getText().toString().trim())) {
                Toast.makeText(mContext, toast01, Toast.LENGTH_SHORT).show();
                return;
            }
            if (StringUtil.isEmpty(code)) {
                Toast.makeText(mContext, toast02, Toast.LENGTH_SHORT).show();
                return;
            }
            // Besides the email and code, the call passes fixed arguments; the callback below
            // holds all post-bind handling.
            DataRequestUtil.getInstance(getActivity()).bindAccount(email, code, "", "", "4", "", new ObjectCallBack() {
                @Override
                public void getCallBack(Object object) {
                    // 登录时用户信息可能没取到（登录照样完成），此时没有可更新的缓存
                    if (null != memberInfo) {
                        // The cache is rewritten before the refresh event is posted, so the saved
                        // member info already carries the new email.
                        memberInfo.setEmail(email);//绑定，把邮箱信息存起来
                        SPUtils.setSharedObjectData(mContext, "sp_key_member_info", memberInfo);
                    }
                    if (null != mainActivity) {
                        EventBus.getDefault().post(Constants.broadcast.REFRESH_USER_CENTER);
                        // An anonymous member is sent to the set-password screen after binding;
                        // everyone else just returns to the previous fragment.
                        if (memberInfo.isIs_anonymity()) {
                            mainActivity.removeLastFragment();
                            mainActivity.addFragment(new MLSetPassWordFragment());
                        } else {
                            mainActivity.removeLastFragment();
                        }
                    }
                    if (null != loginActivity) {
                        loginActivity.finish();
                    }
                }
            });
        } else if (v.getId() == rl_chooseEmailSuffix.getId()) {
            //选择邮箱后缀
            DealViewUtil.hideSoftKeyboard(getActivity());
            // The 300 ms delay lets the soft keyboard hide before the suffix list dialog opens and
            // writes the choice into et_emailSuffix.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    DialogUtil.showEmailListDialog(getActivity(), et_emailSuffix);
                }
            }, 300);
        } else if (v.getId() == tv_pass.getId()) {
            //不绑定了
            if (null != mainActivity) {
                mainActivity.removeLastFragment();
            }
            if (null != loginActivity) {
                loginActivity.finish();
            }
        }
    }

    @Override
    public void registerSuccess(LoginInfo loginInfo) {

    }

    @Override
    public void registerFail() {

    }

    @Override
    public void forgetPwdSuccess(String message) {

    }

    @Override
    public void forgetPwdCode() {

    }

    @Override
    public void sendEmailCodeSuccess() {
        // The first tick runs at once on the calling thread; later ticks are posted through the
        // handler one second apart.
        timeRunnable.run();
    }

    /**
     * The handler is created when the fragment is constructed, so the countdown ticks on that
     * thread's looper.
     */
    Handler handler = new Handler() {
    };
    /**
     * The countdown starts at 60 and is reset to 60 when it finishes, so the next sent code starts
     * a full countdown again.
     */
    int secondsLeft = 60;

    // 验证码倒计时，每秒刷新一次按钮文字
    Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {

            // Any exception ends the countdown silently, because no further tick is posted.
            try {
                // For example, 60 becomes 59 and shows "59s"; the tick at 1 shows "0s", and the
                // following tick restores the send-code text and re-enables it.
                if (secondsLeft > 0) {
                    secondsLeft = secondsLeft - 1;
                    tvDianji.setEnabled(false);
                    tvDianji.setText(secondsLeft + "s");

                    handler.postDelayed(timeRunnable, 1000);
                } else {
                    tvDianji.setText(sendCode);
                    tvDianji.setEnabled(true);
                    secondsLeft = 60;
                }

            } catch (Exception e) {
            }

        }

    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Callbacks are removed while timeRunnable still holds the posted instance; after it is
        // nulled, removeCallbacks could no longer match it.
        handler.removeCallbacks(timeRunnable);
        if (timeRunnable != null) {
            timeRunnable = null;
        }
        recycling();
    }

    /**
     * Drops the view and activity references after destroy; onClick and the countdown must not run
     * after this point.
     */
    private void recycling() {
        backImg = null;
        et_emailPrefix = null;
        et_emailSuffix = null;
        edVerification = null;
        tvDianji = null;
        zhuce = null;
        tvTitles = null;
        email = null;
        code = null;
        rl_chooseEmailSuffix = null;
        view = null;
        mainActivity=null;
        loginActivity=null;
    }

}
