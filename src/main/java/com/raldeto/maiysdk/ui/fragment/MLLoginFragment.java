/*
 * Shows a login form whose account and password can be filled from a local SQLite table, t_person,
 * that holds accounts saved after earlier successful logins, and sends them to the presenter's
 * login call. On success it stores the username and token in shared preferences, inserts or
 * updates that account's row with the current time, notifies the static loginlistener and finishes
 * the hosting activity. A popup list built from the same table lets the user pick a saved account
 * to fill the fields, or delete one. initView must run before any click or event handling, because
 * it binds the views and opens mDatabase; onDestroy closes the helper and clears the references.
 */
package com.raldeto.maiysdk.ui.fragment;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raldeto.maiysdk.DataBase.DBHelper;
import com.raldeto.maiysdk.Manager.MaiySDKManager;
import com.raldeto.maiysdk.bean.LoginInfo;
import com.raldeto.maiysdk.bean.UserNameListInfo;
import com.raldeto.maiysdk.interfaces.LogincallBack;
import com.raldeto.maiysdk.interfaces.OnLoginListener;
import com.raldeto.maiysdk.net.Api;
import com.raldeto.maiysdk.net.BasesFragment;
import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.net.SPUtils;
import com.raldeto.maiysdk.ui.activity.MLLoginActivity;
import com.raldeto.maiysdk.ui.adapter.UserNameListAdapter;
import com.raldeto.maiysdk.ui.contract.LoginContract;
import com.raldeto.maiysdk.ui.presenter.LoginPresenter;
import com.raldeto.maiysdk.util.ImageLoaderUtils;
import com.raldeto.maiysdk.util.ResourceUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 登录fragment
 */
public class MLLoginFragment extends BasesFragment<LoginPresenter> implements LoginContract.View, View.OnClickListener {

    /**
     * Inflated once and reused while non-null; recycling sets it back to null.
     */
    private View rootView;
    TextView tv_userAgreement;
    TextView tv_privacyPolicy;
    ImageView img_cb;
    /**
     * Starts false, so the agreement box counts as checked until the first tap on img_cb; each tap
     * flips it.
     */
    boolean notAgreed = false;
    private RelativeLayout rlEye;
    LinearLayout backImg;
    private EditText edPhone;
    private EditText edPassword;
    private ImageView ivPassList;
    private ImageView ivEye;
    private ImageView iv_logo;
    private Button btTologin;
    private TextView tvZhuce;
    private TextView tvforget;
    private PopupWindow popupWindow;
    private ListView lv_xhlist;

    /**
     * Opened writable in initView and used by every query, insert, update and delete here; closed
     * through mHelper in recycling.
     */
    private SQLiteDatabase mDatabase;
    private DBHelper mHelper;

    /**
     * Rebuilt by each queryData call in descending time order, so index 0 is the row with the
     * largest time value.
     */
    private List<UserNameListInfo> mDatas;
    private UserNameListInfo userNameListInfo;
    private UserNameListAdapter userNameListAdapter;

    private RelativeLayout rl_pass_list;
    /**
     * These look up the same ids as edPhone and edPassword, so each pair refers to the same widget
     * in rootView.
     */
    private EditText ed_phone;
    private EditText ed_password;
    /**
     * Captured by submitLogin and read back by loginSuccess to save the account, so loginSuccess
     * depends on submitLogin having run first.
     */
    private String ed_phone_str;
    private String ed_password_str;

    private View v_xhlist;
    /**
     * Set true once fillSavedAccount completes without an exception; onResume resets it.
     */
    private boolean islogin = false;
    /**
     * The minimum amount of time between login clicks in milliseconds
     */
    public static final int MIN_CLICK_DELAY_TIME = 3000;
    /**
     * Starts at 0, so the first login tap passes the delay check because the current time minus 0
     * is far above 3000.
     */
    private long lastClickTime = 0;
    /**
     * Set by zhuceOrforget and checked in onResume.
     */
    private boolean isUserAndRegis = false;
    MLLoginActivity mlLoginActivity;
    /**
     * Static, so it is shared by every instance of this fragment; when null, a successful login
     * still finishes the activity but sends no callback.
     */
    public static OnLoginListener loginlistener;
    /**
     * agree, inputAccount and inputPwd hold toast texts loaded from string resources in initView.
     */
    String agree = "";
    String inputAccount = "";
    String inputPwd = "";
    MaiySDKManager maiySDKManager;

    @Override
    protected View instantiateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating only when rootView is null keeps the same view tree if this is called again
        // before onDestroy.
        if (rootView == null) {
            rootView = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "ml_fragment_login"), container, false);
        }
        // Sets the base class flags isPrepared, isVisible and isFirstLoad to true on every call.
        isPrepared = true;
        isVisible = true;
        isFirstLoad = true;
        return rootView;
    }

    @Override
    protected void initView() {
        // The cast requires the host to be an MLLoginActivity; any other host throws
        // ClassCastException here.
        maiySDKManager = MaiySDKManager.getInstance(getActivity());
        mlLoginActivity = (MLLoginActivity) getActivity();

        //获取存储账号的本地数据库
        mHelper = new DBHelper(getActivity());
        // The database has to be open before fillSavedAccount, at the end of this method, queries
        // it.
        mDatabase = mHelper.getWritableDatabase();
        tv_userAgreement = (TextView) rootView.findViewById(ResourceUtil.getId(mContext, "tv_userAgreement"));
        tv_privacyPolicy = (TextView) rootView.findViewById(ResourceUtil.getId(mContext, "tv_privacyPolicy"));
        edPhone = (EditText) rootView.findViewById(ResourceUtil.getId(mContext, "ed_phone"));
        ivPassList = (ImageView) rootView.findViewById(ResourceUtil.getId(mContext, "iv_pass_list"));
        edPassword = (EditText) rootView.findViewById(ResourceUtil.getId(mContext, "ed_password"));
        ivEye = (ImageView) rootView.findViewById(ResourceUtil.getId(mContext, "iv_eye"));
        rlEye = (RelativeLayout) rootView.findViewById(ResourceUtil.getId(mContext, "rl_eye"));


        btTologin = rootView.findViewById(ResourceUtil.getId(mContext, "bt_tologin"));
        tvZhuce = (TextView) rootView.findViewById(ResourceUtil.getId(mContext, "tv_zhuce"));
        tvforget = (TextView) rootView.findViewById(ResourceUtil.getId(mContext, "tvforget"));
        ed_phone = (EditText) rootView.findViewById(ResourceUtil.getId(mContext, "ed_phone"));
        ed_password = (EditText) rootView.findViewById(ResourceUtil.getId(mContext, "ed_password"));
        v_xhlist = rootView.findViewById(ResourceUtil.getId(mContext, "v_xhlist"));
        rl_pass_list = (RelativeLayout) rootView.findViewById(ResourceUtil.getId(mContext, "rl_pass_list"));
        img_cb = (ImageView) rootView.findViewById(ResourceUtil.getId(mContext, "img_cb"));
        iv_logo = (ImageView) rootView.findViewById(ResourceUtil.getId(mContext, "iv_logo"));
        backImg = (LinearLayout) rootView.findViewById(ResourceUtil.getId(mContext, "back_img"));


        // All these views send their taps to onClick, which tells them apart by view id.
        tv_userAgreement.setOnClickListener(this);
        tv_privacyPolicy.setOnClickListener(this);
        img_cb.setOnClickListener(this);

        rl_pass_list.setOnClickListener(this);
        ed_password.setOnClickListener(this);
        ed_phone.setOnClickListener(this);
        edPhone.setOnClickListener(this);
        edPassword.setOnClickListener(this);

        rlEye.setOnClickListener(this);
        btTologin.setOnClickListener(this);
        tvZhuce.setOnClickListener(this);
        tvforget.setOnClickListener(this);
        //返回键
        backImg.setOnClickListener(this);

        // getResources needs the fragment to be attached, which holds during initView.
        agree = getResources().getString(ResourceUtil.getStringId(getActivity(), "ml_select_login_agree_04"));
        inputAccount = getResources().getString(ResourceUtil.getStringId(getActivity(), "ml_login_please_input_account"));
        inputPwd = getResources().getString(ResourceUtil.getStringId(getActivity(), "ml_change_pwd_new_hint"));

        //加载并显示Logo
        ImageLoaderUtils.displayCornersno(mContext, iv_logo, null != DataUtil.getGeneral(mContext) ? DataUtil.getGeneral(mContext).getLogo() : null);
        //回显上次登录的账号
        fillSavedAccount();
    }

    @Override
    public void onClick(View v) {
        /**
         * 忘记密码按钮
         */
        if (tvforget.getId() == v.getId()) {
            // Forgot-password and register screens are pushed on top through the hosting activity.
            mlLoginActivity.addFragment(new MLFindPasswordFragment());
        }
        /**密码显示与隐藏*/
        else if (rlEye.getId() == v.getId()) {
            // Only the exact combination TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD counts as
            // hidden; any other input type is treated as visible and gets masked on this tap.
            if (edPassword.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                ivEye.setBackgroundResource(ResourceUtil.getMipapId(mContext, "see"));
                edPassword.setInputType(InputType.TYPE_CLASS_TEXT);
            } else {
                ivEye.setBackgroundResource(ResourceUtil.getMipapId(mContext, "notsee"));
                edPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
            // Changing the input type can move the cursor, so it is put back at the end of the
            // text.
            edPassword.setSelection(edPassword.getText().toString().length());
        }
        /**登录按钮*/
        else if (btTologin.getId() == v.getId()) {
            //未勾选同意协议时提示
            if (notAgreed) {
                // Checked before the delay test, so a blocked tap does not update lastClickTime.
                Toast.makeText(mContext, agree, Toast.LENGTH_SHORT).show();
                return;
            }
            long currentTime = Calendar.getInstance().getTimeInMillis();
            // Example: a tap at 10000 ms submits and stores 10000; a tap at 12000 is ignored (2000
            // is not above 3000); one at 13001 submits. A tap exactly 3000 ms later is also
            // ignored because the comparison is strict.
            if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                lastClickTime = currentTime;
                submitLogin();
            }
        }
        /**注册按钮*/
        else if (tvZhuce.getId() == v.getId()) {
            mlLoginActivity.addFragment(new MLRegisterFragment());
        }
        /**下拉按钮*/
        else if (ivPassList.getId() == v.getId()) {
            // The keyboard is hidden first so it does not cover the dropdown.
            MLLoginActivity.hideSoftKeyboard(getActivity());
            showAccountList();
        }
        /**用户协议按钮*/
        else if (tv_userAgreement.getId() == v.getId()) {
            // The agreement and policy pages are built by appending a path to Api.miluurl and
            // opened in MLWebviewFragment.
            mlLoginActivity.addFragment(new MLWebviewFragment(Api.miluurl + "userAgreement", "用户协议", 0));
        }
        /**隐私政策按钮*/
        else if (tv_privacyPolicy.getId() == v.getId()) {
            mlLoginActivity.addFragment(new MLWebviewFragment(Api.miluurl + "privacyPolicy", "隐私政策", 0));
        }
        /**同意协议勾选框*/
        else if (img_cb.getId() == v.getId()) {
            if (!notAgreed) {
                // Going from agreed to not agreed shows ml_account_nxz; going back shows
                // hw_account_xz; the flag flips after the drawable is set.
                img_cb.setBackground(mContext.getResources().getDrawable(ResourceUtil.getMipapId(mContext, "ml_account_nxz")));
            } else {
                img_cb.setBackground(mContext.getResources().getDrawable(ResourceUtil.getMipapId(mContext, "hw_account_xz")));
            }
            notAgreed = !notAgreed;
        }
        /**返回键*/
        else if (v.getId() == backImg.getId()) {
            // Pops this screen off the activity's fragment stack.
            mlLoginActivity.removeLastFragment();
        } else if (rl_pass_list.getId() == v.getId()) {
            MLLoginActivity.hideSoftKeyboard(getActivity());
            showAccountList();
        }
    }

    /**
     * Builds a new popup, list and adapter on every call, fills the adapter from the table and
     * anchors the popup below v_xhlist.
     */
    private void showAccountList() {
        //加载布局
        View view = View.inflate(getActivity(), ResourceUtil.getLayoutId(getActivity(), "ml_dialog_xhlist"), null);
        //找到控件
        lv_xhlist = (ListView) view.findViewById(ResourceUtil.getId(mContext, "lv_xhlist"));
        //构造一个popwindow,
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        userNameListAdapter = new UserNameListAdapter(getActivity());
        userNameListAdapter.setOnItemClickLitener(new UserNameListAdapter.setOnItemClickListener() {
            @Override
            public void onItemClick(final String username, final String password, final int position) {
                // Deleting the account currently typed in the account field also clears both
                // fields, so a removed account's password does not stay on screen.
                if (mDatas != null && mDatas.size() != 0 && ed_phone.getText().toString().trim().equals(username)) {
                    ed_phone.setText("");
                    ed_password.setText("");
                }
                deleteData(username);
                // The adapter is cleared before queryData(false) appends the fresh rows, otherwise
                // the remaining entries would appear twice.
                userNameListAdapter.clearData();
                queryData(false);
                popupWindow.dismiss();
            }

        });
        userNameListAdapter.setOnItemClickLiteners(new UserNameListAdapter.setOnItemClickListeners() {
            @Override
            public void onItemClick(String username, String password) {
                // Cursors are moved to the end of the filled text in both fields.
                ed_phone.setText(username);
                ed_phone.setSelection(username.length());
                ed_password.setText(password);
                ed_password.setSelection(password.length());
                popupWindow.dismiss();
            }
        });
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        lv_xhlist.setAdapter(userNameListAdapter);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });

        // Must come after userNameListAdapter is assigned above, because queryData(false) adds the
        // rows to it.
        queryData(false);
        popupWindow.showAsDropDown(v_xhlist);
        popupWindow.update();
    }

    /**
     * Handles string events posted elsewhere: one clears both fields, one finishes the activity,
     * and "forget" refills the fields from the table; any other string is ignored, and a null
     * event throws NullPointerException in the switch.
     */
    public void onEventMainThread(String event) {
        switch (event) {
            case "mimachongzhi":
                ed_phone.setText("");
                ed_password.setText("");
                break;
            case "zhucechenggong":
                mlLoginActivity.finish();
                break;
            case "forget": //忘记密码或者注册完成后
                zhuceOrforget();
                break;
        }
    }

    //注册或忘记密码后，回调
    private void zhuceOrforget() {
        // queryData(true) leaves the adapter alone, which matters because the adapter exists only
        // after the popup has been shown once.
        isUserAndRegis = true;
        queryData(true);
        if (mDatas != null && mDatas.size() != 0) {
            // Fills the fields from the row with the largest time, as with fillSavedAccount.
            ed_phone.setText(mDatas.get(0).getUserName());
            ed_phone.setSelection(mDatas.get(0).getUserName().length());
            ed_password.setText(mDatas.get(0).getPassWord());
            ed_password.setSelection(mDatas.get(0).getPassWord().length());
        }
    }

    @Override
    public void loginSuccess(LoginInfo loginInfo) { // 登录成功后，往数据库里面插入或更新账号数据
        // The username and token come from the server response, while the table row below uses the
        // typed account and password.
        SPUtils.setSharedStringData(mContext, "sp_key_ssgo_login_username", loginInfo.getUsername());
        SPUtils.setSharedStringData(mContext, "sp_key_ssgo_login_token", loginInfo.getToken());

        //当前账号记录保存

        boolean accountExists = false;

        //查询数据库里面是否有要获取的数据
        Cursor cursor = mDatabase.rawQuery("select * from t_person", null);
        //根据列名得到要获取列的索引
        int usernameIndex = cursor.getColumnIndex("username");
        if (cursor != null && cursor.moveToFirst()) {
            //从头遍历
            cursor.moveToFirst();
            //根据条件对数据库里面的数据进行添加========执行插入或者更新
            while (!cursor.isAfterLast()) {
                if (ed_phone_str.equals(cursor.getString(usernameIndex))) {
                    accountExists = true;
                    break;
                } else {
                    accountExists = false;
                }
                cursor.moveToNext();
            }
            if (accountExists) {
                // An existing account gets a new time and the latest password, which moves it to
                // the top of the time-ordered list.
                updateDatas(System.currentTimeMillis() + "", ed_password_str, ed_phone_str);
            } else {

                ContentValues values = new ContentValues();
                //存储信息
                values.put("username", ed_phone_str);
                values.put("password", ed_password_str);
                values.put("time", System.currentTimeMillis());
                // A new row is inserted with the current time, then updateDatas writes the time
                // again from a second currentTimeMillis call.
                mDatabase.insert("t_person", null, values);

                updateDatas(System.currentTimeMillis() + "", ed_password_str, ed_phone_str);
            }
        } else {
            ContentValues values = new ContentValues();
            //存储信息
            values.put("username", ed_phone_str);
            values.put("password", ed_password_str);
            values.put("time", System.currentTimeMillis());
            mDatabase.insert("t_person", null, values);

            updateDatas(System.currentTimeMillis() + "", ed_password_str, ed_phone_str);
        }
        //遍历结束后关闭游标
        cursor.close();
        //登录成功
        if (loginlistener != null) {
            // IsPopView is called only when a listener is set, just before the callback.
            maiySDKManager.IsPopView();
            // The callback carries the alternate user id, login time and sign from the server
            // response.
            LogincallBack logincallBack = new LogincallBack(loginInfo.getAlt_uid(), loginInfo.getLogintime(), loginInfo.getSign());
            loginlistener.loginSuccess(logincallBack);
        }
        // The login screen closes whether or not a listener was notified.
        mlLoginActivity.finish();//关闭登录页
    }

    /**
     * Sends the same callback as loginSuccess but saves no account, writes no preferences and does
     * not call IsPopView.
     */
    private void loginWithAltAccount(LoginInfo loginInfo) {
        //登录成功
        if (loginlistener != null) {
            LogincallBack logincallBack = new LogincallBack(loginInfo.getAlt_uid(), loginInfo.getLogintime(), loginInfo.getSign());
            loginlistener.loginSuccess(logincallBack);
        }
        mlLoginActivity.finish();//关闭登录页
    }


    @Override
    public void loginFail(String message) {
    }


    /**
     * 从数据库里面查询数据回显（登陆过的账户信息）
     */
    private void fillSavedAccount() {
        // Any exception while reading the table is caught, so view setup still finishes; islogin
        // then stays false.
        try {
            queryData(true);

            // With an empty table the fields keep whatever the layout or earlier input put there.
            if (mDatas != null && mDatas.size() != 0) {
                ed_phone.setText(mDatas.get(0).getUserName());
                ed_phone.setSelection(mDatas.get(0).getUserName().length());
                ed_password.setText(mDatas.get(0).getPassWord());
                ed_password.setSelection(mDatas.get(0).getPassWord().length());
            }

            islogin = true;
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    @Override
    public void onResume() {
        // The first resume after fillSavedAccount only resets islogin to false; later resumes
        // reach the isUserAndRegis check.
        super.onResume();

        //首次回显或注册、找回密码后返回时，不需要重复查询数据库
        if (islogin) {
            islogin = false;
        } else {
            if (isUserAndRegis) {
                return;
            }
        }
    }


    /**
     * 校验输入后登录，登陆成功才存账号密码
     */
    private void submitLogin() {
        // Both inputs are trimmed, so "  abc " is sent as "abc" and whitespace-only input counts
        // as empty.
        ed_phone_str = ed_phone.getText().toString().trim();
        ed_password_str = ed_password.getText().toString().trim();
        if ("".equals(ed_phone_str) || TextUtils.isEmpty(ed_phone_str)) {
            Toast.makeText(mContext, inputAccount, Toast.LENGTH_SHORT).show();
            return;
        }
        if ("".equals(ed_password_str) || TextUtils.isEmpty(ed_password_str)) {
            Toast.makeText(mContext, inputPwd, Toast.LENGTH_SHORT).show();
            return;
        }
        // loginSuccess later reads ed_phone_str and ed_password_str set above to save the account.
        mPresenter.login("", ed_phone_str, ed_password_str);
    }


    // 删除数据
    private void deleteData(String userName) {

        // Removes every row with that username; an unknown name deletes nothing.
        mDatabase.delete("t_person", "username = ?", new String[]{userName});
    }

    //更新登录时间和密码
    private void updateDatas(String time, String password, String userName) {
        ContentValues values = new ContentValues();
        values.put("time", time);
        values.put("password", password);
        mDatabase.update("t_person", values, "username = ?", new String[]{userName});
    }


    // 查询数据  查询所有表中的数据，并且用游标接住   遍历游标
    private void queryData(boolean type) {

        // 1. 获取封装所有数据的游标
        Cursor cursor = mDatabase.rawQuery("select * from t_person order by time desc", null);
        // 2. 遍历游标
        // 2.1 根据列名获取列索引
        int nameIndex = cursor.getColumnIndex("username");
        int passwordIndex = cursor.getColumnIndex("password");
        // A new list is made on each call, so a list taken from an earlier call is not changed.
        mDatas = new ArrayList<>();

        // 2.2 根据列索引获取每一列的数据，存入UserNameListInfo列表
        while (cursor.moveToNext()) {
            userNameListInfo = new UserNameListInfo();
            String name = cursor.getString(nameIndex);
            String password = cursor.getString(passwordIndex);
            userNameListInfo.setUserName(name);
            userNameListInfo.setPassWord(password);
            mDatas.add(userNameListInfo);
        }
        cursor.close();
        // With type false the rows are also appended to userNameListAdapter, which must already
        // exist.
        if (!type) {
            userNameListAdapter.addData(mDatas);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after the base onDestroy so the base class tears down before the references are
        // cleared.
        recycling();
    }

    private void recycling() {
        rootView = null;
        tv_userAgreement = null;
        tv_privacyPolicy = null;

        img_cb = null;
        rlEye = null;
        edPhone = null;
        edPassword = null;
        ivPassList = null;
        ivEye = null;
        btTologin = null;
        tvZhuce = null;
        tvforget = null;
        popupWindow = null;
        lv_xhlist = null;

        if (null != mHelper) {
            // Closing the helper pairs with getWritableDatabase in initView.
            mHelper.close(); // 关闭本页打开的数据库连接
        }
        mDatabase = null;
        mHelper = null;

        mDatas = null;

        userNameListInfo = null;
        userNameListAdapter = null;

        rl_pass_list = null;
        ed_phone = null;
        ed_password = null;
        ed_phone_str = null;
        ed_password_str = null;

        v_xhlist = null;

        mlLoginActivity = null;

    }


}
