/*
 * Signs a user in by one of three routes: username and password, a visitor name kept in shared
 * preferences, or a Firebase uid with its provider. Each method builds a small JSON body, posts it
 * through Api.getDefault() and hands the subscription to mRxManage. On a response, the LoginInfo
 * is saved under sp_key_login_info and its username under sp_key_string_username. Member info is
 * then requested through DataRequestUtil and cached before mView.loginSuccess receives the
 * LoginInfo. Any request error reaches mView.loginFail with the subscriber's message.
 */
package com.raldeto.maiysdk.ui.presenter;

import android.util.Log;

import com.raldeto.maiysdk.bean.LoginInfo;
import com.raldeto.maiysdk.bean.MemberInfo;
import com.raldeto.maiysdk.interfaces.MemberInfoCallBack;
import com.raldeto.maiysdk.net.Api;
import com.raldeto.maiysdk.net.BaseResponse;
import com.raldeto.maiysdk.net.RxSubscriber;
import com.raldeto.maiysdk.net.SPUtils;
import com.raldeto.maiysdk.ui.contract.LoginContract;
import com.raldeto.maiysdk.util.DataRequestUtil;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPresenter extends LoginContract.Presenter {

    @Override
    public void login(String type, String username, String password) {
        // If put throws, the exception is only printed and the request still goes out with
        // whatever fields were added before it.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("username", username);
            jsonObject.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSON text is sent as the raw body with a UTF-8 JSON content type; every method in
        // these presenters builds its body the same way.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                jsonObject.toString());
        // true sits in the position where the list presenters pass their showLoading flag, so this
        // request asks the subscriber for its loading display.
        mRxManage.addSubscription(Api.getDefault().login(requestBody), new RxSubscriber<BaseResponse<LoginInfo>>(mContext,
                true) {

            @Override
            protected void _onNext(final BaseResponse<LoginInfo> baseResponse) {
                // Both keys are written before member info is requested, so the session is already
                // stored when DataRequestUtil.getMemberInfo is called.
                SPUtils.setSharedObjectData(mContext, "sp_key_login_info", baseResponse.data);
                SPUtils.setSharedStringData(mContext, "sp_key_string_username", baseResponse.data.getUsername());

                // loginSuccess is called once the member info step ends; member info is only
                // cached, so a null result (or a failed request) does not undo the login.
                DataRequestUtil.getInstance(mContext).getMemberInfo(new MemberInfoCallBack() {
                    @Override
                    public void getCallBack(MemberInfo memberInfo) {
                        if (null != memberInfo) {
                            SPUtils.setSharedObjectData(mContext, "sp_key_member_info", memberInfo);
                        }
                        mView.loginSuccess(baseResponse.data);
                    }
                });
                Log.e("---mfp---", "账号密码 成功");
            }

            @Override
            protected void _onError(String message) {
                // The subscriber's message is passed on to the view, and nothing is written to
                // preferences on this path.
                mView.loginFail(message);
                Log.e("---mfp---", "账号密码 失败" + message);
            }
        });
    }

    @Override
    public void loginByVisitor() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The name sent here is the value that a successful visitor login stores under the
            // same key, so repeated visitor logins on one device send the same name.
            String visitor = SPUtils.getSharedStringData(mContext, "sp_key_visitor_login");
            jsonObject.put("username", visitor);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                jsonObject.toString());
        mRxManage.addSubscription(Api.getDefault().loginByVisitor(requestBody), new RxSubscriber<BaseResponse<LoginInfo>>
                (mContext, true) {

            @Override
            protected void _onNext(final BaseResponse<LoginInfo> baseResponse) {
                // Storing the returned username under sp_key_visitor_login lets the next
                // loginByVisitor call send it back; the other two keys match the password login.
                SPUtils.setSharedStringData(mContext, "sp_key_visitor_login", baseResponse.data.getUsername());
                SPUtils.setSharedObjectData(mContext, "sp_key_login_info", baseResponse.data);
                SPUtils.setSharedStringData(mContext, "sp_key_string_username", baseResponse.data.getUsername());

                DataRequestUtil.getInstance(mContext).getMemberInfo(new MemberInfoCallBack() {
                    @Override
                    public void getCallBack(MemberInfo memberInfo) {
                        if (null != memberInfo) {
                            SPUtils.setSharedObjectData(mContext, "sp_key_member_info", memberInfo);
                        }
                        mView.loginSuccess(baseResponse.data);

                    }
                });
                Log.e("---mfp---", "游客登录 成功");
            }

            @Override
            protected void _onError(String message) {
                mView.loginFail(message);
                Log.e("---mfp---", "游客登录 失败" + message);
            }
        });
    }

    //第三方登录
    @Override
    public void loginByFirebase(String uid, String provider) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The body carries the provider's uid and the provider name instead of a password, and
            // it is posted to Api's loginByFirebook.
            jsonObject.put("uid", uid);
            jsonObject.put("provider", provider);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                jsonObject.toString());
        mRxManage.addSubscription(Api.getDefault().loginByFirebook(requestBody), new RxSubscriber<BaseResponse<LoginInfo>>(mContext,
                true) {

            @Override
            protected void _onNext(final BaseResponse<LoginInfo> baseResponse) {
                // Same caching and member-info sequence as the other two routes, ending in
                // loginSuccess.
                SPUtils.setSharedObjectData(mContext, "sp_key_login_info", baseResponse.data);
                SPUtils.setSharedStringData(mContext, "sp_key_string_username", baseResponse.data.getUsername());

                DataRequestUtil.getInstance(mContext).getMemberInfo(new MemberInfoCallBack() {
                    @Override
                    public void getCallBack(MemberInfo memberInfo) {
                        if (null != memberInfo) {
                            SPUtils.setSharedObjectData(mContext, "sp_key_member_info", memberInfo);
                        }
                        mView.loginSuccess(baseResponse.data);
                    }
                });

                Log.e("---mfp---", "firebase登录 成功");
            }

            @Override
            protected void _onError(String message) {
                mView.loginFail(message);
                Log.e("---mfp---", "firebase登录 失败" + message);
            }
        });
    }

}
