/*
 * Changes the current account's password. submit checks the three fields and calls setPassword; on
 * success, updateData writes the new password into the local t_person row for the current
 * username. It then clears the saved token and login info, fires the static logoff callback and
 * finishes MLMainActivity. The database is opened writable in initView and closed in onDestroy, so
 * updateData needs the fragment alive when the server replies. The back image only removes this
 * fragment.
 */
package com.raldeto.maiysdk.ui.fragment;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.raldeto.maiysdk.DataBase.DBHelper;
import com.raldeto.maiysdk.Manager.MaiySDKManager;
import com.raldeto.maiysdk.interfaces.CeateAltCallBack;
import com.raldeto.maiysdk.interfaces.PersonalCenterCallBack;
import com.raldeto.maiysdk.net.BasesFragment;
import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.net.SPUtils;
import com.raldeto.maiysdk.ui.activity.MLMainActivity;
import com.raldeto.maiysdk.util.ClearableEditText;
import com.raldeto.maiysdk.util.DataRequestUtil;
import com.raldeto.maiysdk.util.ResourceUtil;

@SuppressLint("ValidFragment")
/**
 * 修改密码
 */

public class MLChangePasswordFragment extends BasesFragment implements View.OnClickListener {
    private View rootView;
    private ImageView img_back;
    private TextView tv_title, tv_submit;
    private ClearableEditText et_oldPwd, et_newPwd, et_newPwdAgain;
    /**
     * The helper and its writable database belong to this fragment and are released in recycling.
     */
    private DBHelper mHelper;
    private SQLiteDatabase mDatabase;
    MLMainActivity mainActivity;
    MaiySDKManager miluSDKManager;
    /**
     * Static and set by other code; when it is null, the SDK manager is not recycled and no logoff
     * is reported, but the activity still finishes.
     */
    public static PersonalCenterCallBack personalCenterCallBack_logoff;
    /**
     * The fields start as empty strings until initViews loads the real texts from resources.
     */
    String toast01 = "", toast02 = "", toast03 = "", toast04 = "", changeSuccess = "";

    @Override
    protected View instantiateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "ml_fragment_change_password"), container, false);
        isPrepared = true;
        isVisible = true;
        isFirstLoad = true;
        return rootView;
    }

    @Override
    protected void initView() {
        // The database is opened first and the views are found before listeners are attached,
        // since initEvent uses the views.
        initDataBase();
        initViews();
        initEvent();
        setData();
    }

    private void initDataBase() {
        mHelper = new DBHelper(getActivity());
        mDatabase = mHelper.getWritableDatabase();
    }

    private void initViews() {
        // The cast requires the host to be MLMainActivity, which is later used to remove this
        // fragment and to finish.
        mainActivity = (MLMainActivity) getActivity();
        miluSDKManager = MaiySDKManager.getInstance(getActivity());
        img_back = (ImageView) rootView.findViewById(ResourceUtil.getId(getActivity(), "img_back"));
        tv_title = (TextView) rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_title"));
        tv_submit = (TextView) rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_submit"));
        et_oldPwd = (ClearableEditText) rootView.findViewById(ResourceUtil.getId(getActivity(), "et_oldPwd"));
        et_newPwd = (ClearableEditText) rootView.findViewById(ResourceUtil.getId(getActivity(), "et_newPwd"));
        et_newPwdAgain = (ClearableEditText) rootView.findViewById(ResourceUtil.getId(getActivity(), "et_newPwdAgain"));
        toast01 = getString(ResourceUtil.getStringId(getActivity(), "ml_change_pwd_toast_01"));
        toast02 = getString(ResourceUtil.getStringId(getActivity(), "ml_change_pwd_toast_02"));
        toast03 = getString(ResourceUtil.getStringId(getActivity(), "ml_change_pwd_toast_03"));
        toast04 = getString(ResourceUtil.getStringId(getActivity(), "ml_change_pwd_toast_04"));
        changeSuccess = getString(ResourceUtil.getStringId(getActivity(), "ml_change_pwd_success"));
    }

    private void initEvent() {
        img_back.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
    }

    private void setData() {
    }

    /**
     * 提交
     */
    private void submit() {
        String oldPwd = et_oldPwd.getText().toString().trim();
        String newPwd = et_newPwd.getText().toString().trim();
        String newPwdAgain = et_newPwdAgain.getText().toString().trim();
        // Inputs are trimmed, so a field holding only spaces counts as empty; the isEmpty call
        // also covers the "" check.
        if ("".equals(oldPwd) || TextUtils.isEmpty(oldPwd)) {
            Toast.makeText(mContext, toast01, Toast.LENGTH_SHORT).show();
            return;
        }
        if ("".equals(newPwd) || TextUtils.isEmpty(newPwd)) {
            Toast.makeText(mContext, toast02, Toast.LENGTH_SHORT).show();
            return;
        }
        if ("".equals(newPwdAgain) || TextUtils.isEmpty(newPwdAgain)) {
            Toast.makeText(mContext, toast03, Toast.LENGTH_SHORT).show();
            return;
        }
        // Only the first failing check shows a toast; matching new passwords are checked last.
        if (!newPwd.equals(newPwdAgain)) {
            Toast.makeText(mContext, toast04, Toast.LENGTH_SHORT).show();
            return;
        }
        DataRequestUtil.getInstance(mContext).setPassword(oldPwd, newPwd, new CeateAltCallBack() {
            @Override
            public void getCallBack() {
                // The new password is read from the field again rather than reused from newPwd;
                // both hold the same trimmed text unless the field was edited meanwhile.
                updateData(et_newPwd.getText().toString().trim(), DataUtil.getUserName(mContext));
            }
        });
    }

    private void updateData(final String password, final String userName) {
        //保存到本地
        ContentValues values = new ContentValues();
        values.put("password", password);
        // Only rows whose username matches are changed; if the account is not stored locally, no
        // row is updated and no error is shown.
        mDatabase.update("t_person", values, "username = ?", new String[]{String.valueOf(userName)});
        Toast.makeText(mContext, changeSuccess, Toast.LENGTH_SHORT).show();
        //登出
        SPUtils.setSharedStringData(getActivity(), "sp_key_ssgo_login_token", "");
        SPUtils.setSharedObjectData(mContext, "sp_key_login_info", null);
        if (null != personalCenterCallBack_logoff) {
            // The SDK manager is recycled before the game receives the logoff callback.
            miluSDKManager.recycle();
            personalCenterCallBack_logoff.getCallBack();
        }
        mainActivity.finish();
    }

    @Override
    public void onClick(View v) {
        if (img_back.getId() == v.getId()) {
            // Back just pops this fragment and does not finish the activity.
            mainActivity.removeLastFragment();
        } else if (tv_submit.getId() == v.getId()) {
            submit();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        recycling();
    }

    private void recycling() {
        img_back = null;
        tv_title = null;
        tv_submit = null;
        et_oldPwd = null;
        et_newPwd = null;
        et_newPwdAgain = null;
        if (null != mHelper) {
            // Closing the helper releases the connection opened in initDataBase; mDatabase is set
            // to null after it.
            mHelper.close(); // 关闭本页打开的数据库连接
        }
        mHelper = null;
        mDatabase = null;
        mainActivity=null;
    }
}
