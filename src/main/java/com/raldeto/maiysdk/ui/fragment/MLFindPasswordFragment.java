/*
 * Runs the password-reset screen inside the login activity: the user enters an email, requests a
 * code, then submits the code with a new password through RegisterPresenter. A send-code success
 * starts a 60-second countdown on the send button, driven by a Runnable that reposts itself
 * through a Handler every second. On reset success the new password is written to the local
 * t_person table through the connection opened in initView, a "forget" event is posted on
 * EventBus, and the fragment is removed. onDestroy stops the countdown and closes the database
 * helper.
 */
package com.raldeto.maiysdk.ui.fragment;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raldeto.maiysdk.DataBase.DBHelper;
import com.raldeto.maiysdk.bean.LoginInfo;
import com.raldeto.maiysdk.net.BasesFragment;
import com.raldeto.maiysdk.ui.activity.MLLoginActivity;
import com.raldeto.maiysdk.ui.contract.RegisterContract;
import com.raldeto.maiysdk.ui.presenter.RegisterPresenter;
import com.raldeto.maiysdk.util.ResourceUtil;

import de.greenrobot.event.EventBus;

public class MLFindPasswordFragment extends BasesFragment<RegisterPresenter> implements RegisterContract.View, View.OnClickListener {

    LinearLayout backImg;
    RelativeLayout rlEye;
    EditText et_mailbox;
    EditText edVerification;
    TextView tvDianji;
    EditText edMima;
    Button zhuce;
    TextView tvTitles;
    private ImageView iv_eye;

    /**
     * Writable connection opened once in initView and used for every local account write until
     * recycling closes the helper.
     */
    private SQLiteDatabase mDatabase;
    private DBHelper mHelper;
    private String password;
    /**
     * Set on submit and also when a code is requested; forgetPwdSuccess reuses email and password,
     * so both must still hold the submitted values when the response arrives.
     */
    private String email;
    private String verificationCode;

    private View view;

    MLLoginActivity mlLoginActivity;

    /**
     * Localized messages loaded in initView: the first three are toasts for empty inputs, and
     * sendCode restores the button text when the countdown ends.
     */
    String inputAccount;
    String inputCode;
    String inputPwd;
    String sendCode;


    @Override
    protected View instantiateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "ml_fragment_find_password"), null, false);
        //初始化完成
        isPrepared = true;
        isVisible = true;
        isFirstLoad = true;
        return view;
    }
    @Override
    public void initView() {
        mlLoginActivity = (MLLoginActivity) getActivity();
        mHelper = new DBHelper(getActivity());
        // getWritableDatabase opens or creates the database, so it runs once here rather than once
        // per write.
        mDatabase = mHelper.getWritableDatabase();
        backImg = (LinearLayout) view.findViewById(ResourceUtil.getId(mContext, "back_img"));
        et_mailbox = (EditText) view.findViewById(ResourceUtil.getId(mContext, "et_mailbox"));
        edVerification = (EditText) view.findViewById(ResourceUtil.getId(mContext, "ed_verification"));
        edMima = (EditText) view.findViewById(ResourceUtil.getId(mContext, "ed_mima"));
        tvTitles = (TextView) view.findViewById(ResourceUtil.getId(mContext, "tv_titles"));
        tvDianji = (TextView) view.findViewById(ResourceUtil.getId(mContext, "tv_dianji"));
        zhuce = (Button) view.findViewById(ResourceUtil.getId(mContext, "zhuce"));
        rlEye = (RelativeLayout) view.findViewById(ResourceUtil.getId(mContext, "rl_eye"));
        iv_eye = (ImageView) view.findViewById(ResourceUtil.getId(mContext, "iv_eye"));
        backImg.setOnClickListener(this);
        et_mailbox.setOnClickListener(this);
        edVerification.setOnClickListener(this);
        tvDianji.setOnClickListener(this);
        edMima.setOnClickListener(this);
        rlEye.setOnClickListener(this);
        zhuce.setOnClickListener(this);
        inputAccount = getResources().getString(ResourceUtil.getStringId(getActivity(), "ml_findpwd_account_hint"));
        inputCode = getResources().getString(ResourceUtil.getStringId(getActivity(), "ml_findpwd_code_hint"));
        inputPwd = getResources().getString(ResourceUtil.getStringId(getActivity(), "ml_findpwd_pwd_hint"));
        sendCode = getResources().getString(ResourceUtil.getStringId(getActivity(), "ml_findpwd_send_code"));
    }

    @SuppressWarnings("EventBusJavaRules")
    public void onEventMainThread(String value) {
        // A string containing "areaCode" must carry a second '#'-separated part, or parts[1]
        // throws ArrayIndexOutOfBoundsException; after the split, focus moves to the email field.
        if (value.contains("areaCode")) {
            String[] parts = value.split("#");
            String areaCode = parts[1];
            et_mailbox.requestFocus();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == rlEye.getId()) {
            // The field counts as hidden only when its input type is exactly text plus the
            // password variation. Each toggle swaps the eye icon and the input type, then puts the
            // cursor back at the end of the text.
            if (edMima.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                iv_eye.setBackgroundResource(ResourceUtil.getMipapId(mContext, "see"));
                edMima.setInputType(InputType.TYPE_CLASS_TEXT);
            } else {
                iv_eye.setBackgroundResource(ResourceUtil.getMipapId(mContext, "notsee"));
                edMima.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
            edMima.setSelection(edMima.getText().toString().length());
        } else if (v.getId() == backImg.getId()) {
            mlLoginActivity.removeLastFragment();
        } else if (v.getId() == et_mailbox.getId() || v.getId() == edVerification.getId()) {
        } else if (v.getId() == tvDianji.getId()) {//发送邮箱验证码

            // A code with purpose "retrieve" is requested only for a non-empty trimmed email; the
            // countdown starts in sendEmailCodeSuccess, not here.
            email = et_mailbox.getText().toString().trim();
            if (!TextUtils.isEmpty(email)) {
                mPresenter.sendEmailCode(email, "retrieve");
            } else {
                Toast.makeText(mContext, inputAccount, Toast.LENGTH_SHORT).show();
            }

        } else if (v.getId() == zhuce.getId()) {//提交找回密码
            submitPasswordReset();
        }
    }

    /**
     * Reads and trims the three inputs into the fields that forgetPwdSuccess reuses, and sends
     * nothing if any of them is empty.
     */
    private void submitPasswordReset() {
        email = et_mailbox.getText().toString().trim();
        verificationCode = edVerification.getText().toString().trim();
        password = edMima.getText().toString().trim();

        if (!checkInput(email, verificationCode, password)) return;
        mPresenter.forgetPwd(email, password, verificationCode);
    }


    private void deleteData(String userName) {
        // Deletes every local row whose username matches.
        mDatabase.delete("t_person", "username = ?", new String[]{userName});
    }

    /**
     * Sets time and password on every row whose username matches; forgetPwdSuccess passes the
     * current millisecond timestamp as a decimal string.
     */
    private void updateDatas(String time, String password, String userName) {
        ContentValues values = new ContentValues();
        values.put("time", time);
        values.put("password", password);
        mDatabase.update("t_person", values, "username = ?", new String[]{userName});
    }

    //验证用户是否输入正确
    private boolean checkInput(String email, String verificationCode, String ed_mima_str) {
        // Checks email, then code, then password, and toasts only the message for the first empty
        // one, so one submit shows at most one message.
        if (TextUtils.isEmpty(email)
                ) {
            Toast.makeText(mContext, inputAccount, Toast.LENGTH_SHORT).show();
            return false;
        } else if ("".equals(verificationCode) || TextUtils.isEmpty(verificationCode)) {
            Toast.makeText(mContext, inputCode, Toast.LENGTH_SHORT).show();
            return false;
        } else if ("".equals(ed_mima_str) || TextUtils.isEmpty(ed_mima_str)) {
            Toast.makeText(mContext, inputPwd, Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    @Override
    public void registerSuccess(LoginInfo loginInfo) {

    }

    @Override
    public void registerFail() {

    }

    @Override
    public void forgetPwdSuccess(String value) {

        //保存新密码到本地账号库
        Toast.makeText(getActivity(), value, Toast.LENGTH_SHORT).show();
        // Inserts a row for the email with number 3, then updates time and password on every row
        // with that username, so an account already stored locally also gets the new password.
        ContentValues values = new ContentValues();
        values.put("username", email);
        values.put("password", password);
        values.put("number", 3);
        mDatabase.insert("t_person", null, values);

        updateDatas(System.currentTimeMillis() + "", password, email);
        //修改密码成功，关闭此页面
        EventBus.getDefault().post("forget");
        mlLoginActivity.removeLastFragment();
    }

    @Override
    public void forgetPwdCode() {

    }


    @Override
    public void sendEmailCodeSuccess() {
        // Resetting the counter makes a later successful request start again from 60; run() is
        // called directly, so the first tick happens at once.
        secondsLeft = 60;
        timeRunnable.run();
    }

    /**
     * Created with no arguments, so it posts to the looper of the thread that builds the fragment;
     * here it only schedules the countdown ticks.
     */
    Handler handler = new Handler() {
    };

    int secondsLeft = 60;
    Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Each tick decrements first. Starting at 60, the button shows 59s at once, then
                // 58s and so on down to 0s; the next run, about 60 seconds after the first,
                // restores sendCode and enables the button again.
                if (secondsLeft > 0) {
                    secondsLeft--;
                    tvDianji.setEnabled(false);
                    tvDianji.setText(secondsLeft + "s");
                    handler.postDelayed(timeRunnable, 1000);

                } else {
                    tvDianji.setText(sendCode);
                    tvDianji.setEnabled(true);
                }
            } catch (Exception e) {
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending ticks are removed before the field is nulled, because removeCallbacks needs the
        // same instance that was posted.
        handler.removeCallbacks(timeRunnable);
        if (timeRunnable != null) {
            timeRunnable = null;
        }
        recycling();
    }

    private void recycling() {
        backImg = null;
        rlEye = null;
        et_mailbox = null;
        edVerification = null;
        tvDianji = null;
        edMima = null;
        zhuce = null;
        tvTitles = null;
        iv_eye = null;
        if (null != mHelper) {
            mHelper.close(); // 关闭本页打开的数据库连接
        }
        mDatabase = null;
        mHelper = null;
        password = null;
        email = null;
        verificationCode = null;
        view = null;
        mlLoginActivity = null;
    }
}
