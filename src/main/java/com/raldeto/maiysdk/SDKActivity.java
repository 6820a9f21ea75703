/*
 * Demo screen that drives the SDK manager from three buttons: login, a sample payment and a
 * role-data report, each logging its callback result. The layout and the views are looked up by
 * resource name through ResourceUtil at run time. The manager is set up in initView and shared by
 * the click handler and the lifecycle methods. Those methods show the float ball on resume, hide
 * it on stop and release the manager on destroy. A successful login also registers the logout
 * callback.
 */
package com.raldeto.maiysdk;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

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
import com.raldeto.maiysdk.net.BaseActivity;
import com.raldeto.maiysdk.util.ResourceUtil;

public class SDKActivity extends BaseActivity implements View.OnClickListener {
    Handler handler = new Handler();
    TextView tv_logOn, tv_payment, tv_Uploads;
    /**
     * Stays null until initView runs, so onResume and onStop check it before use.
     */
    MaiySDKManager miluSDKManager;

    @Override
    protected void createContentView(Bundle savedInstanceState) {
        setContentView(ResourceUtil.getLayoutId(this, "ml_sdk_activity_main"));
    }

    @Override
    public void initView() {
        // Initializes the SDK with this activity first, then fetches the instance that every
        // handler below uses.
        MaiySDKManager.init(this);
        miluSDKManager = MaiySDKManager.getInstance(this);
        // IDs are resolved by name, so these strings must match the view ids in the
        // ml_sdk_activity_main layout.
        tv_logOn = (TextView) findViewById(ResourceUtil.getId(this, "tv_logOn"));
        tv_payment = (TextView) findViewById(ResourceUtil.getId(this, "tv_payment"));
        tv_Uploads = (TextView) findViewById(ResourceUtil.getId(this, "tv_Uploads"));
        tv_logOn.setOnClickListener(this);
        tv_payment.setOnClickListener(this);
        tv_Uploads.setOnClickListener(this);
    }

    private void initFloatBall() {

    }

    private void showFullFloatBall(View v) {

    }

    private void hideHalfFloatBall(View v) {

    }

    @Override
    public void onClick(View v) {
        // Picks the action by comparing the clicked view's id with the ids of the three TextViews;
        // a view that matches none does nothing.
        if (v.getId() == tv_logOn.getId()) {
            miluSDKManager.showLogin(new OnLoginListener() {

                @Override
                public void loginSuccess(LogincallBack logincallback) {
                    Log.e(TAG, "登陆成功进入游戏回传参数：altUsername=" + logincallback.altUsername + "logintime=" + logincallback.logintime + "sign=" + logincallback.sign);
                    // Registers the logout callback; MaiySDKManager.logout keeps it only while a
                    // user is logged in.
                    LogOutInitialize();
                }

                @Override
                public void loginError(LoginErrorMsg loginErrorMsg) {

                }

            });
        } else if (v.getId() == tv_payment.getId()) {
            // Starts a sample payment with fixed values. The last string argument is the current
            // time in milliseconds, so each click passes a different value.
            miluSDKManager.showPay(this, "1", "test2", "1", "商品名称", "商品介绍", "1区", String.valueOf(System.currentTimeMillis()),
                    new OnPaymentListener() {

                        @Override
                        public void paymentSuccess(PaymentCallbackInfo miluPay) {
                            Log.e(TAG, miluPay.msg + "");
                        }

                        @Override
                        public void paymentError(PaymentErrorMsg errorMsg) {
                            Log.e(TAG, errorMsg.code + "-----" + errorMsg.msg);
                        }
                    });
        } else if (v.getId() == tv_Uploads.getId()) {
            // Reports fixed sample role data; both success and failure only log the message that
            // comes back.
            miluSDKManager.setRoleDate("9527", "小书童", "999", "1区", "华府", new OnReportedDataListener() {

                @Override
                public void reporteSuccess(ReportedDataCallback reportedDataCallback) {
                    Log.e(TAG, reportedDataCallback.message);

                }

                @Override
                public void reporteError(ReporteErrorMsg reporteErrorMsg) {
                    Log.e(TAG, reporteErrorMsg.message);
                }
            });


        }

    }

    /**
     * Registers a callback with the manager that logs a message once the account has been logged
     * out.
     */
    private void LogOutInitialize() {
        miluSDKManager.logout(new PersonalCenterCallBack() {

            @Override
            public void getCallBack() {
                Log.e(TAG, "账号已退出");
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != miluSDKManager) {
            // Shows the float ball each time the screen returns to the foreground; onStop hides it
            // again, so it appears only while the activity is visible.
            miluSDKManager.showFloatball();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (null != miluSDKManager) {
            miluSDKManager.hideFloatball();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the manager when the activity is destroyed.
        miluSDKManager.recycle();
    }
}
