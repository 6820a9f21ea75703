/*
 * Shows a form where a signed-in member sets an account name and password, binds them on the
 * server and records them in the local t_person table. initView must run before any click. It
 * opens the writable database, loads the toast messages and prefills the account field with the
 * stored member's email. On save, both inputs are validated, then bindAccount is called. When it
 * answers, the returned username and token go to shared preferences and member info is requested
 * again. That second callback inserts a row for the account if none exists, stamps the row with
 * the current time and new password, then closes this screen and refreshes the one below.
 */
package com.raldeto.maiysdk.ui.fragment;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raldeto.maiysdk.DataBase.DBHelper;
import com.raldeto.maiysdk.bean.LoginInfo;
import com.raldeto.maiysdk.bean.MemberInfo;
import com.raldeto.maiysdk.interfaces.MemberInfoCallBack;
import com.raldeto.maiysdk.interfaces.ObjectCallBack;
import com.raldeto.maiysdk.net.BasesFragment;
import com.raldeto.maiysdk.net.SPUtils;
import com.raldeto.maiysdk.net.StringUtil;
import com.raldeto.maiysdk.ui.activity.MLMainActivity;
import com.raldeto.maiysdk.util.DataRequestUtil;
import com.raldeto.maiysdk.util.ResourceUtil;

@SuppressLint("ValidFragment")
public class MLSetPassWordFragment extends BasesFragment implements View.OnClickListener {

    private View view;
    MLMainActivity mlMainActivity;
    TextView tv_titles;
    LinearLayout back_img;
    EditText ed_password;
    Button save_btn;
    EditText ed_account;
    MemberInfo memberInfo;

    /**
     * Writable handle opened in initView and used later from the network callback; its helper is
     * closed in onDestroy.
     */
    private SQLiteDatabase mDatabase;
    private DBHelper mHelper;

    /**
     * Validation messages stay empty until initView loads them from string resources; each one is
     * shown as a toast for one failing check.
     */
    String inputAccount = "";
    String inputPwd = "";
    String accountRule = "";
    String pwdRule = "";

    @Override
    protected View instantiateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is found by name through ResourceUtil and inflated without being attached to
        // the container; the inherited BasesFragment flags are all set as soon as the view exists.
        view = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "ml_fragment_setpassword"), null, false);
        isPrepared = true;
        isVisible = true;
        isFirstLoad = true;
        return view;
    }

    @Override
    public void initView() {
        // The cast requires an MLMainActivity host; any other activity makes it throw
        // ClassCastException.
        mlMainActivity = (MLMainActivity) getActivity();
        mHelper = new DBHelper(getActivity());
        // Opened once per view setup and kept open for the fragment's life, so the callback can
        // write after the network round trip.
        mDatabase = mHelper.getWritableDatabase();
        tv_titles = (TextView) view.findViewById(ResourceUtil.getId(mContext, "tv_titles"));
        back_img = (LinearLayout) view.findViewById(ResourceUtil.getId(mContext, "back_img"));
        ed_account = (EditText) view.findViewById(ResourceUtil.getId(mContext, "ed_account"));
        ed_password = (EditText) view.findViewById(ResourceUtil.getId(mContext, "ed_password"));
        save_btn = (Button) view.findViewById(ResourceUtil.getId(mContext, "save_btn"));

        save_btn.setOnClickListener(this);
        back_img.setOnClickListener(this);

        inputAccount = getResources().getString(ResourceUtil.getStringId(getActivity(), "ml_login_please_input_account"));
        inputPwd = getResources().getString(ResourceUtil.getStringId(getActivity(), "ml_change_pwd_new_hint"));
        accountRule = getResources().getString(ResourceUtil.getStringId(getActivity(), "ml_set_pwd_account_rule"));
        pwdRule = getResources().getString(ResourceUtil.getStringId(getActivity(), "ml_set_pwd_pwd_rule"));

        // Precondition: a MemberInfo must already be stored under this key, because its email is
        // read with no null check.
        memberInfo = (MemberInfo) SPUtils.getSharedObjectData(mContext, "sp_key_member_info");
        ed_account.setText(memberInfo.getEmail());
    }

    @Override
    public void onClick(View v) {
        // Clicks are told apart by comparing view ids, so both listeners registered in initView
        // are handled here.
        if (v.getId() == back_img.getId()) {
            mlMainActivity.removeLastFragment();
        } else if (v.getId() == save_btn.getId()) {//设置账号密码
            // Values are trimmed before checking and sending. The checks run in order: account
            // empty, account emoji, password empty, password emoji. The first one that fails shows
            // its message and stops, so only one toast appears per tap.
            final String account = ed_account.getText().toString().trim();
            final String password = ed_password.getText().toString().trim();
            if (StringUtil.isEmpty(account)) {
                Toast.makeText(mContext, inputAccount, Toast.LENGTH_SHORT).show();
                return;
            }

            if (StringUtil.isEmoji(account)) {
                Toast.makeText(mContext, accountRule, Toast.LENGTH_SHORT).show();
                return;
            }

            if (StringUtil.isEmpty(password)) {
                Toast.makeText(mContext, inputPwd, Toast.LENGTH_SHORT).show();
                return;
            }
            if (StringUtil.isEmoji(password)) {
                Toast.makeText(mContext, pwdRule, Toast.LENGTH_SHORT).show();
                return;
            }
            // Only the account and password come from the form; the other arguments are fixed
            // literals. The result is cast straight to LoginInfo.
            DataRequestUtil.getInstance(mContext).bindAccount("", "", account, password, "5", "", new ObjectCallBack() {
                @Override
                public void getCallBack(Object object) {
                    LoginInfo loginInfo = (LoginInfo) object;
                    // The new username and token are saved before the member-info request is
                    // issued.
                    SPUtils.setSharedStringData(mContext, "sp_key_ssgo_login_username", loginInfo.getUsername());
                    SPUtils.setSharedStringData(mContext, "sp_key_ssgo_login_token", loginInfo.getToken());

                    // The callback's MemberInfo parameter shadows the field and is not read; this
                    // step only updates the local table and navigates.
                    DataRequestUtil.getInstance(mContext).getMemberInfo(new MemberInfoCallBack() {
                        @Override
                        public void getCallBack(MemberInfo memberInfo) {
                            //查询数据库
                            Cursor cursor = mDatabase.rawQuery("select * from t_person", null);

                            // Linear scan of every row for an exact, case-sensitive username
                            // match, stopping at the first hit; istype ends true only when a match
                            // was found.
                            int nameIndexs = cursor.getColumnIndex("username");
                            boolean istype = false;
                            //游标为空时moveToFirst返回false
                            if (cursor != null && cursor.moveToFirst()) {
                                cursor.moveToFirst();
                                while (!cursor.isAfterLast()) {//判断是否已越过最后一项
                                    if (account.equals(cursor.getString(nameIndexs))) {
                                        istype = true;
                                        break;
                                    } else {
                                        istype = false;
                                    }
                                    //循环向下一行数据前进
                                    cursor.moveToNext();
                                }
                                // Every path ends in updateDatas, so the row always gets the
                                // latest time and password. For example, if "abc" is absent, the
                                // row (abc, pw, 3) is inserted, then its time is set to the
                                // current milliseconds.
                                if (istype)
                                    updateDatas(System.currentTimeMillis() + "", password, account);
                                else {
                                    //添加数据
                                    ContentValues values = new ContentValues();
                                    values.put("username", account);// 加入账号
                                    values.put("password", password);//加入密码
                                    values.put("number", 3);
                                    mDatabase.insert("t_person", null, values);//参数1是要想插入数据的表名，参数2是空列的默认值，参数3是ContentValues 类型的一个封装了列名称和列值的 Map
                                    updateDatas(System.currentTimeMillis() + "", password, account);
                                }
                            } else {
                                ContentValues values = new ContentValues();
                                values.put("username", account);// 加入账号
                                values.put("password", password);//加入密码
                                values.put("number", 3);
                                mDatabase.insert("t_person", null, values);//参数1是要想插入数据的表名，参数2是空列的默认值，参数3是ContentValues 类型的一个封装了列名称和列值的 Map
                                updateDatas(System.currentTimeMillis() + "", password, account);
                            }
                            // Closed before navigating away so the query does not outlive this
                            // callback.
                            cursor.close();

                            // This fragment is popped first, so the refresh acts on the fragment
                            // that is now on top.
                            mlMainActivity.removeLastFragment();
                            mlMainActivity.refreshLastFragment();
                        }
                    });
                }
            });
        }
    }

    /**
     * Sets time and password on every row whose username equals userName exactly, leaving number
     * untouched. If no row matches, nothing changes, which is why the callers insert first.
     */
    private void updateDatas(String time, String password, String userName) {
        // 数据的改变
        //创建ContentValues对象：
        ContentValues values = new ContentValues();
        values.put("time", time);
        values.put("password", password);
        mDatabase.update("t_person", values, "username = ?", new String[]{userName});//数据库的操作
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mHelper is still null if initView never ran.
        if (null != mHelper) {
            mHelper.close(); // 关闭本页打开的数据库连接
        }
        ed_password = null;
        save_btn = null;
        back_img = null;
    }
}
