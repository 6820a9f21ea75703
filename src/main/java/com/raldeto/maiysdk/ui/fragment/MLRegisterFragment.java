/*
 * Shows an email-and-password sign-up form inside MLLoginActivity and sends the registration
 * through RegisterPresenter. initView finds views by resource name, wires clicks and opens a
 * writable SQLite database through DBHelper. The register button checks the agreement flag, then
 * submitRegistration joins the two email fields with "@", validates them and calls the presenter.
 * On registerSuccess, the account is logged to Facebook and Firebase, saved in shared preferences
 * and the t_person table, passed to the static loginlistener and announced on EventBus, and then
 * the fragment removes itself. onDestroy closes the helper and nulls the views, and the click
 * handlers and callbacks rely on fields that initView sets.
 */
package com.raldeto.maiysdk.ui.fragment;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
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

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.raldeto.maiysdk.DataBase.DBHelper;
import com.raldeto.maiysdk.Manager.MaiySDKManager;
import com.raldeto.maiysdk.bean.LoginInfo;
import com.raldeto.maiysdk.interfaces.LogincallBack;
import com.raldeto.maiysdk.interfaces.OnLoginListener;
import com.raldeto.maiysdk.net.Api;
import com.raldeto.maiysdk.net.BasesFragment;
import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.net.SPUtils;
import com.raldeto.maiysdk.ui.activity.MLLoginActivity;
import com.raldeto.maiysdk.ui.contract.RegisterContract;
import com.raldeto.maiysdk.ui.presenter.RegisterPresenter;
import com.raldeto.maiysdk.util.ClickUtils;
import com.raldeto.maiysdk.util.Constants;
import com.raldeto.maiysdk.util.DealViewUtil;
import com.raldeto.maiysdk.util.DialogUtil;
import com.raldeto.maiysdk.util.ImageLoaderUtils;
import com.raldeto.maiysdk.util.ResourceUtil;

import de.greenrobot.event.EventBus;

public class MLRegisterFragment extends BasesFragment<RegisterPresenter>
        implements RegisterContract.View, View.OnClickListener {

    RelativeLayout rlEye;
    EditText et_emailPrefix;
    EditText et_emailSuffix;
    EditText edMima;
    TextView tvServer;
    TextView tv_privacyPolicy;
    LinearLayout llServer;
    LinearLayout ll_jietu;
    LinearLayout backImg;
    Button zhuce;
    ImageView ivEye;
    ImageView iv_logo;
    RelativeLayout rl_chooseEmailSuffix;
    MLLoginActivity mlLoginActivity;
    /**
     * Starts false, so the checkbox starts checked and registration is allowed until the user taps
     * img_cb.
     */
    boolean notAgreed = false;
    /**
     * Static, so it is shared by every instance; it must be assigned before a registration
     * succeeds, because registerSuccess calls it without a null check.
     */
    public static OnLoginListener loginlistener;
    private SQLiteDatabase mDatabase;
    private DBHelper mHelper;
    /**
     * Set by submitRegistration and read again in registerSuccess, so the values stored locally
     * are the same ones that were sent to the presenter.
     */
    private String password, email;
    String agree;
    String toast01, toast02;
    private View view;
    MaiySDKManager maiySDKManager;
    ImageView img_cb;
    private FirebaseAnalytics mFirebaseAnalytics;
    private AppEventsLogger facebookLogger;

    @Override
    protected View instantiateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is looked up by name through ResourceUtil; a null root means the view is
        // returned without being attached.
        view = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "ml_activity_register"), null, false);
        // Sets the base-class flags that mark the view as prepared, visible and on its first load.
        isPrepared = true;
        isVisible = true;
        isFirstLoad = true;

        return view;
    }

    @Override
    protected void initView() {
        maiySDKManager = MaiySDKManager.getInstance(getActivity());
        mlLoginActivity = ((MLLoginActivity) getActivity());

        // 获取SQLiteOpenHelper
        mHelper = new DBHelper(getActivity());
        // 获取SQLiteDatabase
         mDatabase = mHelper.getWritableDatabase();

        facebookLogger = AppEventsLogger.newLogger(getActivity());
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        llServer = (LinearLayout) view.findViewById(ResourceUtil.getId(getActivity(), "ll_server"));
        tvServer = (TextView) view.findViewById(ResourceUtil.getId(getActivity(), "tv_server"));
        backImg = (LinearLayout) view.findViewById(ResourceUtil.getId(getActivity(), "back_img"));
        et_emailPrefix = (EditText) view.findViewById(ResourceUtil.getId(getActivity(), "et_emailPrefix"));
        et_emailSuffix = (EditText) view.findViewById(ResourceUtil.getId(getActivity(), "et_emailSuffix"));
        edMima = (EditText) view.findViewById(ResourceUtil.getId(getActivity(), "ed_mima"));//密码
        zhuce = (Button) view.findViewById(ResourceUtil.getId(getActivity(), "zhuce"));//注册
        ll_jietu = (LinearLayout) view.findViewById(ResourceUtil.getId(getActivity(), "ll_jietu"));
        rlEye = (RelativeLayout) view.findViewById(ResourceUtil.getId(getActivity(), "rl_eye"));
        ivEye = (ImageView) view.findViewById(ResourceUtil.getId(getActivity(), "iv_eye"));
        img_cb = (ImageView) view.findViewById(ResourceUtil.getId(mContext, "img_cb"));

        iv_logo = view.findViewById(ResourceUtil.getId(mContext, "iv_logo"));
        tv_privacyPolicy = rootView.findViewById(ResourceUtil.getId(mContext, "tv_privacyPolicy"));
        rl_chooseEmailSuffix = view.findViewById(ResourceUtil.getId(getActivity(), "rl_chooseEmailSuffix"));

        llServer.setOnClickListener(this);
        tvServer.setOnClickListener(this);
        edMima.setOnClickListener(this);
        zhuce.setOnClickListener(this);
        rlEye.setOnClickListener(this);
        backImg.setOnClickListener(this);
        img_cb.setOnClickListener(this);
        tv_privacyPolicy.setOnClickListener(this);
        rl_chooseEmailSuffix.setOnClickListener(this);

        toast01 = getResources().getString(ResourceUtil.getStringId(getActivity(), "ml_register_toast_01"));
        toast02 = getResources().getString(ResourceUtil.getStringId(getActivity(), "ml_register_toast_02"));
        agree = this.getResources().getString(ResourceUtil.getStringId(getActivity(), "ml_select_login_agree_04"));

        // Makes the checkbox image match the starting value of notAgreed.
        if (notAgreed) {
            img_cb.setBackground(mContext.getResources().getDrawable(ResourceUtil.getMipapId(mContext, "ml_account_nxz")));
        } else {
            img_cb.setBackground(mContext.getResources().getDrawable(ResourceUtil.getMipapId(mContext, "hw_account_xz")));
        }

        // This replaces the listener set on zhuce a few lines above, so register clicks come here
        // and never reach onClick.
        zhuce.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // When isFastClick returns false, the click is ignored and nothing is submitted.
                if (!ClickUtils.isFastClick()) {
                    return;
                }
                if (notAgreed) {
                    Toast.makeText(mContext, agree, Toast.LENGTH_SHORT).show();
                } else {
                    submitRegistration();
                }
            }
        });

        ImageLoaderUtils.displayCornersno(mContext, iv_logo, null != DataUtil.getGeneral(mContext) ? DataUtil.getGeneral(mContext).getLogo() : null);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == backImg.getId()) {
            mlLoginActivity.removeLastFragment();
        } else if (v.getId() == rlEye.getId()) {
            // The field is hidden only when its input type is exactly text plus password; any
            // other type is treated as visible and gets switched back to password.
            if (edMima.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                ivEye.setBackgroundResource(ResourceUtil.getMipapId(getActivity(), "see"));
                edMima.setInputType(InputType.TYPE_CLASS_TEXT);
            } else {
                ivEye.setBackgroundResource(ResourceUtil.getMipapId(getActivity(), "notsee"));
                edMima.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
            // Moves the cursor back to the end of the text after the input type change.
            edMima.setSelection(edMima.getText().toString().length());
        } else if (tv_privacyPolicy.getId() == v.getId()) {
            mlLoginActivity.addFragment(new MLWebviewFragment(Api.miluurl + "privacyPolicy", "隐私政策", 0));
        } else if (v.getId() == tvServer.getId()) {
            mlLoginActivity.addFragment(new MLWebviewFragment(DataUtil.getGeneral(getActivity()).getContractUrl(), "服务条款", 0));
        } else if (v.getId() == llServer.getId()) {
        } else if (img_cb.getId() == v.getId()) {
            // The image is chosen from the old value before it is flipped: a true value shows
            // hw_account_xz and then becomes false.
            if (!notAgreed) {
                img_cb.setBackground(mContext.getResources().getDrawable(ResourceUtil.getMipapId(mContext, "ml_account_nxz")));
            } else {
                img_cb.setBackground(mContext.getResources().getDrawable(ResourceUtil.getMipapId(mContext, "hw_account_xz")));
            }
            notAgreed = !notAgreed;
        } else if (v.getId() == rl_chooseEmailSuffix.getId()) {

            DealViewUtil.hideSoftKeyboard(getActivity());

            // Waits 300 ms after the keyboard hide request before opening the suffix list dialog
            // that fills et_emailSuffix.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    //选择邮箱后缀
                    DialogUtil.showEmailListDialog(getActivity(),
                            et_emailSuffix);
                }
            }, 300);
        }
    }

    //注册时输入判断并提交
    private void submitRegistration() {
        email = et_emailPrefix.getText().toString().trim() + "@" + et_emailSuffix.getText().toString().trim();
        password = edMima.getText().toString().trim();
        if (!checkInput(email, password)) {
            return;
        }
        // The presenter reports a result through the RegisterContract.View callbacks, such as
        // registerSuccess.
        mPresenter.register(email, password);
    }

    /**
     * Overwrites time and password on every t_person row whose username equals userName, and
     * leaves other rows unchanged.
     */
    private void updateData(String time, String password, String userName) {//回调成功后修改内容
        // 生成ContentValues对象 //key:列名，value:想更改的值
        ContentValues cv = new ContentValues();
        cv.put("time", time);
        cv.put("password", password);
        // 调用update方法
        mDatabase.update("t_person", cv,
                "username = ?", new String[]{userName});
    }

    private boolean checkInput(String phone_no, String ed_mima_str) {
        // phone_no is prefix + "@" + suffix, so an empty part leaves "@" at one end.
        if (TextUtils.isEmpty(phone_no) || phone_no.startsWith("@") || phone_no.endsWith("@")) {
            Toast.makeText(getActivity(), toast01, Toast.LENGTH_SHORT).show();
            return false;
        } else if ("".equals(ed_mima_str) || TextUtils.isEmpty(ed_mima_str)) {
            Toast.makeText(getActivity(), toast02, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    public void registerSuccess(LoginInfo loginInfo) {

        // The same bundle is sent to both Facebook and Firebase under the same REGISTER event
        // name.
        Bundle params = new Bundle();
        params.putString(Constants.event.REGISTER_USERNAME,loginInfo.getUsername());
        params.putString(Constants.event.REGISTER_TYPE, "android");
        facebookLogger.logEvent(Constants.event.REGISTER,params);
        mFirebaseAnalytics.logEvent(Constants.event.REGISTER,params);

        Log.e("---mfp---","新用户");
        // The username and token come from the server response, while the key written further down
        // stores the email the user typed.
        SPUtils.setSharedStringData(mContext, "sp_key_ssgo_login_username", loginInfo.getUsername());
        SPUtils.setSharedStringData(mContext, "sp_key_ssgo_login_token", loginInfo.getToken());
        ContentValues cv = new ContentValues();
        cv.put("username", email);
        cv.put("password", password);
        cv.put("number", 3);
        // The row is inserted first so that updateData can find it by username and add the time,
        // as milliseconds since the epoch in string form.
        mDatabase.insert("t_person", null, cv);

        updateData(System.currentTimeMillis() + "", password, email);

        SPUtils.setSharedStringData(getActivity(), "sp_key_string_username", email);
        LogincallBack logincallBack = new LogincallBack(loginInfo.getAlt_uid(), loginInfo.getLogintime(), loginInfo.getSign());
        // The game side gets the alternate uid, login time and sign from the server response.
        loginlistener.loginSuccess(logincallBack);

        maiySDKManager.IsPopView();

        // Subscribers receive the string "zhucechenggong" before this fragment is removed from the
        // activity.
        EventBus.getDefault().post("zhucechenggong");
        mlLoginActivity.removeLastFragment();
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
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after the base class's onDestroy, so the base cleanup still has these references.
        recycling();
    }

    private void recycling() {
        rlEye = null;
        et_emailPrefix = null;
        et_emailSuffix = null;
        edMima = null;
        tvServer = null;
        llServer = null;
        ll_jietu = null;
        backImg = null;
        zhuce = null;
        ivEye = null;
        // The null check covers a fragment that was destroyed before initView created the helper.
        if (null != mHelper) {
            mHelper.close(); // 关闭本页打开的数据库连接
        }
        mDatabase = null;
        mHelper = null;
        password = null;
        email = null;
        rl_chooseEmailSuffix = null;
        iv_logo= null;
        view = null;
        mlLoginActivity = null;
    }
}
