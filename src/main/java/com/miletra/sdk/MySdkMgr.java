/*
 * Wraps the game operator's login SDK: init creates the SDK manager and records readiness in
 * sdkInitState, and login checks that state before it shows the SDK login screen. A successful
 * login registers the logout callback and posts the account to Unity as message 102. Role data,
 * payment and lifecycle calls all go to the same manager, so init must run before SetRoleDate, pay
 * or onDestroy use it.
 */
package com.miletra.sdk;

import android.app.Activity;
import android.widget.Toast;

import com.raldeto.maiysdk.Manager.MaiySDKManager;
import com.raldeto.maiysdk.interfaces.LoginErrorMsg;
import com.raldeto.maiysdk.interfaces.LogincallBack;
import com.raldeto.maiysdk.interfaces.OnLoginListener;
import com.raldeto.maiysdk.interfaces.OnPaymentListener;
import com.raldeto.maiysdk.interfaces.OnReportedDataListener;
import com.raldeto.maiysdk.interfaces.PaymentCallbackInfo;
import com.raldeto.maiysdk.interfaces.PaymentErrorMsg;
import com.raldeto.maiysdk.interfaces.PersonalCenterCallBack;
import com.raldeto.maiysdk.interfaces.ReporteErrorMsg;
import com.raldeto.maiysdk.interfaces.ReportedDataCallback;
import com.miletra.sdk.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏运营方SDK管理器
 */
public class MySdkMgr extends PlatformSdkMgr {
	private static final String TAG = MySdkMgr.class.getSimpleName();

	/**
	 * Single shared instance, used by the command classes and the lifecycle hooks.
	 */
	public static MySdkMgr I = new MySdkMgr();

	MaiySDKManager miluSDKManager;

	// 初始化SDK
	public void init(final Activity activity) {
		OnCreate(activity);

	}
	// 初始化SDK
	public void OnCreate(final Activity activity) {
		// The SDK init and getInstance calls run in sequence here, so SUCCEED is set as soon as
		// both return.
		sdkInitState = PlatformSdkMgr.SdkInitState.LOADING;
		MaiySDKManager.init(activity);
		miluSDKManager=MaiySDKManager.getInstance(activity);
		sdkInitState = PlatformSdkMgr.SdkInitState.SUCCEED;
	}


	// 登录
	public void login() {

		// Login goes ahead only from SUCCEED. In UNKNOWN or FAILED it retries init when an
		// activity exists, but it still only shows a toast, so the caller has to call login again.
		switch (sdkInitState) {
		case UNKNOWN:
		case FAILED:
			if (GTGameMain.I.activity != null) {
				init(GTGameMain.I.activity);
			}
			Toast.makeText(GameAppProxy.app, "Initializing",
					Toast.LENGTH_LONG).show();
			break;
		case LOADING:
			Toast.makeText(GameAppProxy.app, "Initializing",
					Toast.LENGTH_LONG).show();
			break;
		case SUCCEED:
			miluSDKManager.showLogin(new OnLoginListener() {
				@Override
				public void loginSuccess(LogincallBack loginCallBackInfo) {
					LogUtil.i(TAG,
							"登陆成功进入游戏回传参数：--altUsername="+loginCallBackInfo.altUsername+"--logintime="+loginCallBackInfo.logintime);
					// The logout callback is registered before the login is forwarded. That
					// callback sends 105 to Unity, not this method.
					LogOutInitialize();

					 // The account joins the SDK user name with the fixed suffix 9998, so user abc
					 // becomes abc@9998; the same 9998 is sent as channelID in the payment extras.
					 String account = loginCallBackInfo.altUsername+"@"+"9998";
                         try {
                                          // Cleared first so that keys from an earlier message are
                                          // not sent with this one.
                                          args.clear();
                                          JSONObject info = new JSONObject();
                                          info.put("account",account);
                                          info.put("userName",loginCallBackInfo.altUsername);
                                          info.put("token",loginCallBackInfo.sign);
                                          args.put("info",info);
                                          UnityMsgHandler.sendMessageToUnity(102, args);
                                 } catch (JSONException e) {
								// A JSON failure is rethrown unchecked, so it leaves the SDK
								// callback instead of being ignored.
								throw new RuntimeException(e);
							}

				}

				@Override
				public void loginError(LoginErrorMsg loginErrorMsg) {

				}
			});
			break;
		default:
			break;
		}
	}

	// 上传角色数据
	public void SetRoleDate(String roleID, String roleName, String level,
			String serverID, String serverName) {
		miluSDKManager.setRoleDate(roleID, roleName, level, serverID, serverName, new OnReportedDataListener() {
			@Override
			public void reporteSuccess(ReportedDataCallback reportedDataCallback) {
				// Both outcomes are only logged, and the caller gets no result back.
				LogUtil.i(TAG, reportedDataCallback.message);
			}

			@Override
			public void reporteError(ReporteErrorMsg reporteErrorMsg) {
				LogUtil.i(TAG, reporteErrorMsg.message);
			}
		});
	}

	// 退出登录
	private void LogOutInitialize() {
		miluSDKManager.logout(new PersonalCenterCallBack() {
			@Override
			public void getCallBack() {
				// 游戏方注销登录状态
				UnityMsgHandler.sendMessageToUnity(105);
			}
		});
	}

	public void pay(String roleID, String money, String serverID,
			String productName, String productDesc, String extra) {
		miluSDKManager.showPay(GTGameMain.I.activity, money, productName, roleID, productName, productDesc, serverID, extra, new OnPaymentListener() {
			@Override
			public void paymentSuccess(PaymentCallbackInfo paymentCallbackInfo) {
			}

			@Override
			public void paymentError(PaymentErrorMsg paymentErrorMsg) {
			}
		});
	}

	public void onResume() {
		// Guarded because these hooks can run before init has created the manager.
		if (null != miluSDKManager) {
			miluSDKManager.showFloatball();
		}
	}

	public void onStop() {
		if (null != miluSDKManager) {
			miluSDKManager.hideFloatball();
		}
	}


	public void onDestroy() {
		miluSDKManager.recycle();

	}
	


}
