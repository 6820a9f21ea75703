/*
 * Wraps the SDK's server calls. Each method builds a JSON body from its arguments, posts it as a
 * UTF-8 JSON RequestBody through Api.getDefault(), and registers the resulting stream with one
 * shared RxManager. Results reach the caller only through the callback object passed in. On
 * success most methods hand on response.data. On failure some pass null, some pass a message, some
 * show a toast or dialog, and some do nothing. One instance, context and RxManager live in static
 * fields, so getInstance must run before any request. Login-style calls also store login and
 * member data through SPUtils and chain getMemberInfo before reporting back.
 */
package com.raldeto.maiysdk.util;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.raldeto.maiysdk.bean.GetGameInfo;
import com.raldeto.maiysdk.bean.GiftBagListInfo;
import com.raldeto.maiysdk.bean.LoginInfo;
import com.raldeto.maiysdk.bean.MemberInfo;
import com.raldeto.maiysdk.bean.PayOrderInfo;
import com.raldeto.maiysdk.bean.PopPostureInfo;
import com.raldeto.maiysdk.bean.VersionInfo;
import com.raldeto.maiysdk.interfaces.ActivitysCallBack;
import com.raldeto.maiysdk.interfaces.CeateAltCallBack;
import com.raldeto.maiysdk.interfaces.GameInfoCallBack;
import com.raldeto.maiysdk.interfaces.GiftBagCallBack;
import com.raldeto.maiysdk.interfaces.LoginfoCallBack;
import com.raldeto.maiysdk.interfaces.MemberInfoCallBack;
import com.raldeto.maiysdk.interfaces.ObjectCallBack;
import com.raldeto.maiysdk.interfaces.StringCallBack;
import com.raldeto.maiysdk.interfaces.VoucherCallBack;
import com.raldeto.maiysdk.net.Api;
import com.raldeto.maiysdk.net.AppConstant;
import com.raldeto.maiysdk.net.BaseResponse;
import com.raldeto.maiysdk.net.RxManager;
import com.raldeto.maiysdk.net.RxSubscriber;
import com.raldeto.maiysdk.net.SPUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据请求工具类
 */
public class DataRequestUtil {
    /**
     * The one shared instance, created on the first getInstance call and reused after that.
     */
    static DataRequestUtil instance;

    /**
     * Context used by every subscriber, toast, dialog size and SPUtils write. It is overwritten on
     * each getInstance call, so a callback that arrives late uses whichever context was passed
     * most recently, not the one current when its request started.
     */
    static Context mContext;

    /**
     * Collects the subscriptions of every request made through this class. It is created together
     * with the instance, so it stays null until getInstance has run once.
     */
    static RxManager mRxManage;

    /**
     * Stores cxt as the shared context and returns the single instance. The instance and RxManager
     * are built only while instance is still null; later calls keep both and only swap the
     * context.
     */
    public static DataRequestUtil getInstance(Context cxt) {
        // Assigned before the null check, so even a call on an existing instance changes the
        // context that pending callbacks will use.
        mContext = cxt;
        if (instance == null) {

            synchronized (DataRequestUtil.class) {
                instance = new DataRequestUtil();
                mRxManage = new RxManager();
            }
        }
        return instance;
    }


    /**
     * 获取用户信息
     *
     * @param commonCallBack
     */
    public void getMemberInfo(final MemberInfoCallBack commonCallBack) {
        // No arguments are sent: the body is the empty object "{}".
        JSONObject result = new JSONObject();
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), result.toString());
        // The MemberInfo is passed on as it arrives, without a null check.
        mRxManage.addSubscription(Api.getDefault().getMemberInfo(requestBody), new RxSubscriber<BaseResponse<MemberInfo>>(mContext, false) {
            @Override
            protected void _onNext(BaseResponse<MemberInfo> response) {
                commonCallBack.getCallBack(response.data);
                Log.e("---mfp---", "获取用户信息 成功");
            }

            @Override
            protected void _onError(String message) {
                // A failure is reported as null, so the login chains waiting on it go on.
                Log.e("---mfp---", "获取用户信息 失败" + message);
                commonCallBack.getCallBack(null);
            }
        });
    }

    /**
     * 更新检测
     */
    public void updateApp(final ObjectCallBack objectCallBack) {
        // Sends "{}" and reports either the VersionInfo or, on any failure, null. Callers must
        // treat null as "no version data".
        JSONObject result = new JSONObject();
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), result.toString());
        mRxManage.addSubscription(Api.getDefault().updateApp(requestBody), new RxSubscriber<BaseResponse<VersionInfo>>(mContext, false) {
            @Override
            protected void _onNext(BaseResponse<VersionInfo> response) {
                objectCallBack.getCallBack(response.data);
            }

            @Override
            protected void _onError(String message) {
                objectCallBack.getCallBack(null);
            }
        });
    }

    /**
     * 获取支付结果
     *
     * @param attach
     * @param commonCallBack
     */
    public void getPayStatus(String attach, final MemberInfoCallBack commonCallBack) {
        // JSONObject.put removes the key when the value is null, so a null attach sends "{}"
        // rather than an "attach": null entry.
        JSONObject result = new JSONObject();
        // The keys are non-null literals and the values are Strings, so put cannot throw here. The
        // catch only satisfies the checked JSONException, and the same holds for the other
        // builders in this class.
        try {
            result.put("attach", attach);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), result.toString());
        // On success the MemberInfo from the status response is handed on as is.
        mRxManage.addSubscription(Api.getDefault().getPayStatus(requestBody), new RxSubscriber<BaseResponse<MemberInfo>>(mContext, false) {
            @Override
            protected void _onNext(BaseResponse<MemberInfo> response) {
                commonCallBack.getCallBack(response.data);

            }

            // On failure nothing is called, so a caller waiting on the pay status gets no answer
            // at all for a failed request.
            @Override
            protected void _onError(String message) {
            }
        });
    }

    /**
     * 游戏上报
     */
    public void getReport(String roleId, String roleName, String roleLevel, String zoneId,
                          String zoneName, final StringCallBack reportCallBack) {
        // All five role and zone values are sent as given. A null one is dropped from the body by
        // JSONObject.put.
        JSONObject result = new JSONObject();
        try {
            result.put("roleId", roleId);
            result.put("roleName", roleName);
            result.put("roleLevel", roleLevel);
            result.put("zoneId", zoneId);
            result.put("zoneName", zoneName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), result.toString());
        mRxManage.addSubscription(Api.getDefault().report(requestBody), new RxSubscriber<BaseResponse<Object>>(mContext, false) {
            @Override
            protected void _onNext(BaseResponse<Object> response) {
                // Success and failure share one String channel: success sends this fixed text and
                // failure sends the error message. The caller can tell them apart only by the
                // content.
                reportCallBack.getCallBack("上报成功");
            }

            @Override
            protected void _onError(String message) {
                reportCallBack.getCallBack(message);
            }
        });
    }


    /**
     * 获取配置信息
     *
     * @param generalCallBack
     */
    public void getGeneral(final GameInfoCallBack generalCallBack) {
        // Fetches the game configuration, caches it, then passes it on. On failure it only logs,
        // so the callback never runs.
        JSONObject result = new JSONObject();
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), result.toString());
        mRxManage.addSubscription(Api.getDefault().getGeneral(requestBody), new RxSubscriber<BaseResponse<GetGameInfo>>(mContext, true) {
            @Override
            protected void _onNext(BaseResponse<GetGameInfo> response) {
                // The cache write comes before the callback, so code run from the callback can
                // already read SP_KEY_GETGENERAL.
                SPUtils.setSharedObjectData(mContext, AppConstant.SP_KEY_GETGENERAL, response.data);
                generalCallBack.getCallBack(response.data);
            }

            @Override
            protected void _onError(String message) {
                Log.e("milulog", "_onError: " + message);
            }
        });
    }


    /**
     * 获取配置信息
     */
    public void getGeneralS(final StringCallBack speedChangeCallBack) {
        // Same request and same cache write as getGeneral, but only one field is handed on, as a
        // String.
        JSONObject result = new JSONObject();
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), result.toString());
        mRxManage.addSubscription(Api.getDefault().getGeneral(requestBody), new RxSubscriber<BaseResponse<GetGameInfo>>(mContext, false) {
            @Override
            protected void _onNext(BaseResponse<GetGameInfo> response) {
                SPUtils.setSharedObjectData(mContext, AppConstant.SP_KEY_GETGENERAL, response.data);
                // String.valueOf turns the speed-change value into text: for example 1 becomes
                // "1". response.data is used without a null check.
                speedChangeCallBack.getCallBack(String.valueOf(response.data.getIs_change_speedv2()));
            }

            @Override
            protected void _onError(String message) {
                Log.e("milulog", "_onError: " + message);
            }
        });
    }


    /**
     * 绑定修改密码
     *
     * @param oldPassword      旧密码
     * @param newPassword      新密码
     * @param ceateAltCallBacks
     */
    public void setPassword(String oldPassword, String newPassword, final CeateAltCallBack ceateAltCallBacks) {
        // Sends the old and new password. A success calls a callback with no arguments; a failure
        // is toasted and logged, and the callback is not called.
        JSONObject result = new JSONObject();
        try {
            result.put("oldPassword", oldPassword);
            result.put("newPassword", newPassword);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), result.toString());
        mRxManage.addSubscription(Api.getDefault().setPassword(requestBody), new RxSubscriber<BaseResponse<Object>>(mContext, true) {
            @Override
            protected void _onNext(BaseResponse<Object> response) {
                ceateAltCallBacks.getCallBack();
            }

            @Override
            protected void _onError(String message) {
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                Log.e("milulog", "_onError: " + message);
            }
        });
    }


    /**
     * 一键注册后带入的登录密码
     *
     * @param username
     * @param tick
     * @param password
     */
    public void setFirstPassword(String username, String tick, String password, final LoginfoCallBack loginfoCallBack) {

        // Sends the username, tick and password given to it. Unlike the box-auth path, the
        // returned LoginInfo is not stored here; it is only passed to the callback.
        JSONObject result = new JSONObject();
        try {
            result.put("username", username);
            result.put("tick", tick);
            result.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), result.toString());
        mRxManage.addSubscription(Api.getDefault().setFirstPassword(requestBody), new RxSubscriber<BaseResponse<LoginInfo>>(mContext, false) {
            @Override
            protected void _onNext(BaseResponse<LoginInfo> response) {
                loginfoCallBack.getCallBack(response.data);
            }

            @Override
            protected void _onError(String message) {
                // Failure is only toasted; loginfoCallBack is not called.
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            }
        });

    }


    /**
     * 实名认证
     *
     * @param name              真实姓名
     * @param id                身份证号
     * @param memberInfoCallBack
     */
    public void certification(String name, String id, final MemberInfoCallBack memberInfoCallBack) {
        // Sends the real name and id number. On success the updated MemberInfo is handed on; on
        // failure a toast shows the message and the callback stays silent.
        JSONObject result = new JSONObject();
        try {
            result.put("name", name);
            result.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), result.toString());
        mRxManage.addSubscription(Api.getDefault().certification(requestBody), new RxSubscriber<BaseResponse<MemberInfo>>(mContext, false) {
            @Override
            protected void _onNext(BaseResponse<MemberInfo> response) {
                memberInfoCallBack.getCallBack(response.data);


            }

            @Override
            protected void _onError(String message) {
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                Log.e("milulog", "_onError: " + message);
            }
        });
    }

    /**
     * 登录账号密码登录
     *
     * @param type      未使用
     * @param username  用户名
     * @param password  密码
     * @param loginfoCallBack
     */
    public void login(String type, String username, String password, final LoginfoCallBack loginfoCallBack) {
        // Only username and password are put in the body. The LoginInfo is passed on without being
        // stored, and a failure is only logged, so the callback runs on success alone.
        JSONObject result = new JSONObject();
        try {
            result.put("username", username);
            result.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), result.toString());
        mRxManage.addSubscription(Api.getDefault().login(requestBody), new RxSubscriber<BaseResponse<LoginInfo>>(mContext, true) {
            @Override
            protected void _onNext(BaseResponse<LoginInfo> response) {
                loginfoCallBack.getCallBack(response.data);
            }

            @Override
            protected void _onError(String message) {
                Log.e("milulog", "_onError: " + message);
            }
        });
    }


    /**
     * 获取随机账号
     *
     * @param commonCallBack
     */
    public void getRandUsername(final MemberInfoCallBack commonCallBack) {
        // Requests a random account with "{}". The MemberInfo is handed on when the request
        // succeeds; a failure is only logged.
        JSONObject result = new JSONObject();

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), result.toString());
        mRxManage.addSubscription(Api.getDefault().getRandUsername(requestBody), new RxSubscriber<BaseResponse<MemberInfo>>(mContext, true) {
            @Override
            protected void _onNext(BaseResponse<MemberInfo> response) {
                commonCallBack.getCallBack(response.data);
            }

            @Override
            protected void _onError(String message) {
                Log.e("milulog", "_onError: " + message);
            }
        });
    }


    /**
     * 获取盒子登录验证结果
     */
    public void getQuickBoxAuth(String username, String token, String randomStr, String timeStamp, String sign, final LoginfoCallBack loginfoCallBack) {

        // authType is always the literal "sdk". The other five values, including the sign, are
        // sent exactly as the caller computed them.
        JSONObject result = new JSONObject();
        try {
            result.put("authType", "sdk");
            result.put("username", username);
            result.put("token", token);
            result.put("sign", sign);
            result.put("randomStr", randomStr);
            result.put("timeStamp", timeStamp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), result.toString());
        mRxManage.addSubscription(Api.getDefault().boxAuth(requestBody), new RxSubscriber<BaseResponse<LoginInfo>>(mContext, false) {
            @Override
            protected void _onNext(BaseResponse<LoginInfo> response) {
                // Login info and username are saved before the member-info request starts. By the
                // time the caller's callback runs, both are already in SharedPreferences.
                SPUtils.setSharedObjectData(mContext, AppConstant.SP_KEY_LOGIN_INFO, response.data);
                SPUtils.setSharedStringData(mContext, AppConstant.SP_KEY_STRING_USERNAME, response.data.getUsername());
                // Chained request: the caller's callback fires once the member info step ends. A
                // failed fetch reports null there, and the login still goes on.
                DataRequestUtil.getInstance(mContext).getMemberInfo(new MemberInfoCallBack() {
                    @Override
                    public void getCallBack(MemberInfo memberInfo) {
                        // Member info is stored only when the fetch succeeded. A failed fetch
                        // leaves any value stored earlier in place.
                        if (memberInfo != null) {
                            SPUtils.setSharedObjectData(mContext, AppConstant.SP_KEY_MEMBER_INFO, memberInfo);
                        }
                        // The LoginInfo passed here is the box-auth result captured from the outer
                        // response, not anything from the member-info call.
                        loginfoCallBack.getCallBack(response.data);
                    }
                });


            }

            @Override
            protected void _onError(String message) {
                // Only the auth request's own failure reports null. A failure in the follow-up
                // member-info fetch still hands on the login.
                loginfoCallBack.getCallBack(null);
            }
        });
    }


    /**
     * 创建平台订单
     *
     * @param role_id        角色ID
     * @param server_id      服务器ID
     * @param product_name   商品名称
     * @param product_desc   商品描述
     * @param attach         透传参数
     * @param time           时间戳
     * @param product_id     商品ID
     * @param objectCallBack
     */
    public void getCreatePayOrder(String role_id, String server_id, String product_name, String product_desc, String attach, String time, String paytype, String product_id, String sign, final ObjectCallBack objectCallBack) {


        // The nine order fields go in under keys equal to their parameter names. sign is passed
        // through and not computed here.
        JSONObject result = new JSONObject();
        try {
            result.put("role_id", role_id);
            result.put("server_id", server_id);
            result.put("attach", attach);
            result.put("time", time);
            result.put("product_name", product_name);
            result.put("product_desc", product_desc);
            result.put("paytype", paytype);
            result.put("product_id", product_id);
            result.put("sign", sign);


        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), result.toString());
        // The callback gets the PayOrderInfo on success or null on failure, so a null result means
        // the order was not created.
        mRxManage.addSubscription(Api.getDefault().createPayOrder(requestBody), new RxSubscriber<BaseResponse<PayOrderInfo>>(mContext, true) {
            @Override
            protected void _onNext(BaseResponse<PayOrderInfo> response) {
                objectCallBack.getCallBack(response.data);
            }

            @Override
            protected void _onError(String message) {
                objectCallBack.getCallBack(null);
            }
        });
    }


    /**
     * 谷歌支付验证结果
     *
     * @param orderId
     * @param signature
     * @param originalJson
     * @param sign
     * @param objectCallBack
     */
    public void googlePayVerification(String orderId, String signature, String originalJson, String sign, final ObjectCallBack objectCallBack) {


        JSONObject result = new JSONObject();
        try {
            // The Java parameter names are mapped to server keys here: orderId becomes "order_id"
            // and originalJson becomes "receipt".
            result.put("order_id", orderId);
            result.put("signature", signature);
            result.put("receipt", originalJson);
            result.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), result.toString());
        // Same null-on-failure contract as order creation: the callback gets the server's
        // PayOrderInfo or null.
        mRxManage.addSubscription(Api.getDefault().googlePayVerification(requestBody), new RxSubscriber<BaseResponse<PayOrderInfo>>(mContext, true) {
            @Override
            protected void _onNext(BaseResponse<PayOrderInfo> response) {
                objectCallBack.getCallBack(response.data);
            }

            @Override
            protected void _onError(String message) {
                objectCallBack.getCallBack(null);
            }
        });
    }


    /**
     * 注销账号
     */
    public void cancelAccountNumber(final ObjectCallBack objectCallBack) {
        // The request carries no arguments. Success sends the String "1" and failure sends null,
        // so callers only need a null check to tell the outcomes apart.
        JSONObject result = new JSONObject();
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), result.toString());
        mRxManage.addSubscription(Api.getDefault().cancelAccountNumber(requestBody), new RxSubscriber<BaseResponse<Object>>(mContext, true) {
            @Override
            protected void _onNext(BaseResponse<Object> response) {
                objectCallBack.getCallBack("1");
            }

            @Override
            protected void _onError(String message) {
                objectCallBack.getCallBack(null);
            }
        });
    }

    /**
     * 绑定账号信息
     *
     * @param objectCallBack
     */
    public void bindAccount(String email, String code, String account, String password, final String provider, String uid, final ObjectCallBack objectCallBack) {
        // The provider code decides which fields go into the body. Codes "1" to "3" send provider
        // and uid. "4" sends provider, email and code. "5" sends provider, account and password.
        // Any other code matches no case, so "{}" is sent. A null provider throws
        // NullPointerException at the switch, before any request.
        JSONObject result = new JSONObject();
        try {
            switch (provider) {
                case "1":
                case "2":
                case "3":
                    result.put("provider", provider);
                    result.put("uid", uid);
                    break;
                case "4":

                    result.put("provider", provider);
                    result.put("email", email);
                    result.put("code", code);
                    break;
                case "5":

                    result.put("provider", provider);
                    result.put("account", account);
                    result.put("password", password);
                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), result.toString());
        mRxManage.addSubscription(Api.getDefault().bindAccount(requestBody), new RxSubscriber<BaseResponse<LoginInfo>>(mContext, true) {
            @Override
            protected void _onNext(BaseResponse<LoginInfo> baseResponse) {
                // The same provider switch runs on success. Each known code shows its own toast
                // and hands on the LoginInfo. For a code outside "1" to "5" the callback is never
                // called.
                switch (provider) {
                    case "1":
                        Toast.makeText(mContext, "google 绑定成功", Toast.LENGTH_SHORT).show();
                        objectCallBack.getCallBack(baseResponse.data);
                        break;
                    case "2":
                        Toast.makeText(mContext, "facebook 绑定成功", Toast.LENGTH_SHORT).show();
                        objectCallBack.getCallBack(baseResponse.data);

                        break;
                    case "3":
                        Toast.makeText(mContext, "apple 绑定成功", Toast.LENGTH_SHORT).show();
                        objectCallBack.getCallBack(baseResponse.data);

                        break;
                    case "4":
                        Toast.makeText(mContext, "email 绑定成功", Toast.LENGTH_SHORT).show();
                        objectCallBack.getCallBack(baseResponse.data);
                        break;
                    case "5":
                        Toast.makeText(mContext, "账号密码 绑定成功", Toast.LENGTH_SHORT).show();
                        // Only code "5" stores the returned LoginInfo and username, replacing the
                        // saved login. That makes this bind act like a login, which is then
                        // followed by the member-info chain.
                        SPUtils.setSharedObjectData(mContext, AppConstant.SP_KEY_LOGIN_INFO, baseResponse.data);
                        SPUtils.setSharedStringData(mContext, AppConstant.SP_KEY_STRING_USERNAME, baseResponse.data.getUsername());
                        // Same chain as getQuickBoxAuth: objectCallBack fires once the member info
                        // step ends, also when that fetch failed.
                        DataRequestUtil.getInstance(mContext).getMemberInfo(new MemberInfoCallBack() {
                            @Override
                            public void getCallBack(MemberInfo memberInfo) {
                                if (null != memberInfo) {
                                    SPUtils.setSharedObjectData(mContext, AppConstant.SP_KEY_MEMBER_INFO, memberInfo);
                                }
                                objectCallBack.getCallBack(baseResponse.data);
                            }
                        });
                        break;
                }
            }

            // A failed bind does nothing, so the caller's callback is not called and no message is
            // shown.
            @Override
            protected void _onError(String message) {
            }
        });
    }


    /**
     * 活动中心板块数据获取
     */
    public void getPopPosture(final ObjectCallBack objectCallBack) {
        // Sends "{}" and reports the PopPostureInfo on success or null on failure.
        JSONObject result = new JSONObject();
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), result.toString());
        mRxManage.addSubscription(Api.getDefault().getPopPosture(requestBody), new RxSubscriber<BaseResponse<PopPostureInfo>>(mContext, false) {
            @Override
            protected void _onNext(BaseResponse<PopPostureInfo> response) {
                objectCallBack.getCallBack(response.data);
            }

            @Override
            protected void _onError(String message) {
                objectCallBack.getCallBack(null);
            }
        });
    }


    /**
     * 活动列表
     *
     * @param activitysCallBack
     */
    public void getActivity(String id, final ActivitysCallBack
            activitysCallBack) {
        // Sends the activity id. The response is typed as MemberInfo and handed to the
        // ActivitysCallBack as is; a failure is only logged.
        JSONObject result = new JSONObject();
        try {
            result.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), result.toString());
        mRxManage.addSubscription(Api.getDefault().getActivity(requestBody), new RxSubscriber<BaseResponse<MemberInfo>>(mContext, false) {
            @Override
            protected void _onNext(BaseResponse<MemberInfo> response) {
                activitysCallBack.getCallBack(response.data);

            }

            @Override
            protected void _onError(String message) {
                Log.e("milulog", "_onError: " + message);


            }
        });
    }


    /**
     * 领取礼包，失败时弹出提示框
     *
     * @param activitysCallBack
     */
    public void getReceiveGift(Context context, String id, final ActivitysCallBack
            activitysCallBack) {
        // Unlike the other methods, this one takes its own context, which is used for the failure
        // dialog. The subscriber itself still uses the shared mContext.
        JSONObject result = new JSONObject();
        try {
            result.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), result.toString());
        mRxManage.addSubscription(Api.getDefault().receiveGift(requestBody), new RxSubscriber<BaseResponse<MemberInfo>>(mContext, false) {
            @Override
            protected void _onNext(BaseResponse<MemberInfo> response) {
                // On success the MemberInfo from the gift response goes to the callback. On
                // failure the callback is never called and only the dialog appears.
                activitysCallBack.getCallBack(response.data);

            }

            @Override
            protected void _onError(String message) {

                // Builds the dialog from the context argument rather than the shared mContext, so
                // it opens on the caller's window. The style is looked up by name through
                // ResourceUtil.
                AlertDialog.Builder builder = new AlertDialog.Builder(context, ResourceUtil.getStyleId(context, "Dialog"));
                final AlertDialog dialog = builder.create();
                // show() comes first because AlertDialog installs its default layout when shown.
                // Setting the window content afterwards replaces that layout with the custom view.
                dialog.show();
                final View view = View.inflate(context, ResourceUtil.getLayoutId(context, "ml_dialog_fzlbm"), null);
                dialog.getWindow().setContentView(view);
                // The width is 310 dp converted to pixels with the shared context; the height
                // follows the content.
                dialog.getWindow().setLayout(DisplayUtil.dip2px(mContext, 310), ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.setCancelable(false);// 不可以用“返回键”取消
                // Both views are looked up by resource name at runtime. The layout must contain
                // ids named btnCancel and tv_titles, or these lookups return no view.
                TextView btnCancel = view.findViewById(ResourceUtil.getId(context, "btnCancel"));
                TextView tv_titles = view.findViewById(ResourceUtil.getId(context, "tv_titles"));

                // The server or error message is appended after a fixed prefix, so the user sees
                // why the gift could not be claimed.
                tv_titles.setText("温馨提示：" + message);
                btnCancel.setText("知道了");
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Since the dialog cannot be cancelled, this button is the only way to
                        // close it.
                        dialog.dismiss();

                    }
                });

            }
        });
    }


    /**
     * 获取礼包信息
     */
    public void getGift(String id, final GiftBagCallBack
            giftBagCallBack) {
        // Sends the gift id. The GiftBagListInfo is handed on on success; a failure is only
        // logged, and the callback stays silent.
        JSONObject result = new JSONObject();

        try {
            result.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), result.toString());
        mRxManage.addSubscription(Api.getDefault().getGift(requestBody), new RxSubscriber<BaseResponse<GiftBagListInfo>>(mContext, true) {
            @Override
            protected void _onNext(BaseResponse<GiftBagListInfo> response) {
                giftBagCallBack.getCallBack(response.data);
            }

            @Override
            protected void _onError(String message) {
                Log.e("milulog", "_onError: " + message);
            }
        });
    }


    /**
     * 领取充值券
     *
     * @param voucherCallBack
     */
    public void receiveVoucher(String id, final VoucherCallBack
            voucherCallBack) {
        // Sends the voucher id and, like the report call, uses one String callback for both
        // outcomes.
        JSONObject result = new JSONObject();
        try {
            result.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), result.toString());
        mRxManage.addSubscription(Api.getDefault().receiveVoucher(requestBody), new RxSubscriber<BaseResponse<Object>>(mContext, true)
        {
            @Override
            protected void _onNext(BaseResponse<Object> response) {
                // Success sends this fixed text and failure sends the error message. Callers must
                // compare the text to know which outcome they got.
                voucherCallBack.getCallBack("领取成功");
            }

            @Override
            protected void _onError(String message) {
                voucherCallBack.getCallBack(message);
            }
        });
    }


}
