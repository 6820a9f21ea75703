/*
 * Handles account creation, password reset with an emailed code, and sending that code. register
 * follows the login sequence: it posts username and password, saves the returned LoginInfo and
 * username to shared preferences, fetches and caches member info, then calls
 * mView.registerSuccess. forgetPwd posts email, new password and code, and sendEmailCode posts an
 * email and a type string. Each request is added to mRxManage with the subscriber's loading flag
 * set to true.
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
import com.raldeto.maiysdk.ui.contract.RegisterContract;
import com.raldeto.maiysdk.util.DataRequestUtil;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterPresenter extends RegisterContract.Presenter {

    @Override
    public void register(String username, String password) {
        // A JSONException from put is only printed; the body is then sent with the fields added so
        // far.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("username", username);
            jsonObject.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                jsonObject.toString());
        mRxManage.addSubscription(Api.getDefault().register(requestBody), new RxSubscriber<BaseResponse<LoginInfo>>(mContext,
                true) {

            @Override
            protected void _onNext(final BaseResponse<LoginInfo> baseResponse) {

                // As in login, the session is saved first and member info is fetched next;
                // registerSuccess is called once that step ends, with or without member info.
                SPUtils.setSharedObjectData(mContext, "sp_key_login_info", baseResponse.data);
                SPUtils.setSharedStringData(mContext, "sp_key_string_username", baseResponse.data.getUsername());
                DataRequestUtil.getInstance(mContext).getMemberInfo(new MemberInfoCallBack() {
                    @Override
                    public void getCallBack(MemberInfo memberInfo) {
                        if (null != memberInfo) {
                            SPUtils.setSharedObjectData(mContext, "sp_key_member_info", memberInfo);
                        }
                        mView.registerSuccess(baseResponse.data);
                    }
                });
                Log.e("---mfp---", "注册 成功");
            }

            @Override
            protected void _onError(String message) {
                // Unlike loginFail, registerFail receives no message; the subscriber's message is
                // only logged.
                mView.registerFail();
                Log.e("---mfp---", "注册 失败" + message);
            }
        });
    }

    @Override
    public void forgetPwd(String email, String password, String code) {

        // The body carries the email, the new password and the code together in one request.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("email", email);
            jsonObject.put("password", password);
            jsonObject.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                jsonObject.toString());
        mRxManage.addSubscription(Api.getDefault().findPassword(requestBody), new RxSubscriber<BaseResponse<String>>
                (mContext,  true) {
            @Override
            protected void _onNext(final BaseResponse<String> baseResponse) {
                // The String in baseResponse.data is handed to the view as is.
                mView.forgetPwdSuccess(baseResponse.data);
            }

            @Override
            protected void _onError(String message) {
                // On failure, the view's forgetPwdCode callback is called with no message.
                mView.forgetPwdCode();
            }
        });
    }

    @Override
    public void sendEmailCode(String email, String type) {
        JSONObject jsonObject = new JSONObject();
        try {
            // type is sent unchanged, and this method adds no check on it.
            jsonObject.put("email", email);
            jsonObject.put("type", type);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                jsonObject.toString());
        // The response data is typed as Object and never read; only success or failure matters
        // here.
        mRxManage.addSubscription(Api.getDefault().sendEmailCode(requestBody), new RxSubscriber<BaseResponse<Object>>
                (mContext, true) {

            @Override
            protected void _onNext(final BaseResponse<Object> baseResponse) {
                mView.sendEmailCodeSuccess();
                Log.e("---mfp---", "发送邮箱验证码 成功");
            }

            @Override
            protected void _onError(String message) {
                // On failure only a log line is written; the view gets no callback, so it is not
                // told of the error.
                Log.e("---mfp---", "发送邮箱验证码 失败");
            }
        });
    }

}
