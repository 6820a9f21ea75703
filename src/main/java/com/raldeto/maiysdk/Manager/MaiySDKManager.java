/*
 * Wraps a game SDK's login, role reporting, payment and floating-ball entry points behind one
 * process-wide singleton that init builds from the host Activity. Login loads the game
 * configuration into Constants and opens the update screen, and IsPopView then shows the floating
 * ball and an optional popup. Payment signs a create-order request, then either runs Google Play
 * Billing (product query, billing flow, server verification of each purchase, then consumption) or
 * opens a web payment screen, depending on the server's pay_mode. The orderId field and the static
 * paymentListener carry state from showPay into these asynchronous callbacks. Each paymentError
 * report is paired with showFloatball, which also queries unconsumed purchases, so every such
 * report re-verifies and consumes any purchase still outstanding.
 */
package com.raldeto.maiysdk.Manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.identity.Identity;
import com.google.android.gms.auth.api.identity.SignInClient;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.raldeto.maiysdk.bean.GetGameInfo;
import com.raldeto.maiysdk.bean.MemberInfo;
import com.raldeto.maiysdk.bean.PayOrderInfo;
import com.raldeto.maiysdk.bean.PopPostureInfo;
import com.raldeto.maiysdk.interfaces.GameInfoCallBack;
import com.raldeto.maiysdk.interfaces.MemberInfoCallBack;
import com.raldeto.maiysdk.interfaces.ObjectCallBack;
import com.raldeto.maiysdk.interfaces.OnLoginListener;
import com.raldeto.maiysdk.interfaces.OnPaymentListener;
import com.raldeto.maiysdk.interfaces.OnReportedDataListener;
import com.raldeto.maiysdk.interfaces.PayStatusErrorMsg;
import com.raldeto.maiysdk.interfaces.PayStatusListener;
import com.raldeto.maiysdk.interfaces.PaymentCallbackInfo;
import com.raldeto.maiysdk.interfaces.PaymentErrorMsg;
import com.raldeto.maiysdk.interfaces.PersonalCenterCallBack;
import com.raldeto.maiysdk.interfaces.ReporteErrorMsg;
import com.raldeto.maiysdk.interfaces.ReportedDataCallback;
import com.raldeto.maiysdk.interfaces.StringCallBack;
import com.raldeto.maiysdk.net.Api;
import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.ui.activity.MLMainActivity;
import com.raldeto.maiysdk.ui.activity.MLPayWebActivity;
import com.raldeto.maiysdk.ui.activity.MLUpdateActivity;
import com.raldeto.maiysdk.ui.fragment.MLAutoLoginFragment;
import com.raldeto.maiysdk.ui.fragment.MLChangePasswordFragment;
import com.raldeto.maiysdk.ui.fragment.MLLoginFragment;
import com.raldeto.maiysdk.ui.fragment.MLRegisterFragment;
import com.raldeto.maiysdk.ui.fragment.MLSelectLoginFragment;
import com.raldeto.maiysdk.ui.fragment.MLUserCenterFragment;
import com.raldeto.maiysdk.util.ClickUtils;
import com.raldeto.maiysdk.util.Constants;
import com.raldeto.maiysdk.util.DataRequestUtil;
import com.raldeto.maiysdk.util.DialogUtil;
import com.raldeto.maiysdk.util.DisplayUtil;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.util.Util;
import com.raldeto.maiysdk.widget.mlFloatBall.FloatBallManager;
import com.raldeto.maiysdk.widget.mlFloatBall.floatball.FloatBallCfg;
import com.raldeto.maiysdk.widget.mlFloatBall.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class MaiySDKManager {
    /**
     * Set once by init and returned by getInstance; stays null until init has run.
     */
    private static MaiySDKManager instance;
    /**
     * Holds the Activity passed to init, typed as Context; toasts, resources, billing, Firebase
     * and the request helpers all use it.
     */
    private static Context acontext;
    Context applicationContext;
    /**
     * The same Activity as acontext, kept as an Activity so the code can start screens, launch the
     * billing flow and post to its UI thread.
     */
    static Activity activity;
    public boolean isOpen = false;
    private FloatBallManager mFloatballManager;
    private BillingClient billingClient;
    private static final String TAG = "-----yunyunyun-----";
    /**
     * Server order id from the last Google-mode order created by showPay; verifyPurchase signs and
     * sends whatever value it holds, which is "" before any such order.
     */
    private String orderId = "";
    /**
     * Static, and set by showPay; the billing, verification and consume callbacks report through
     * it, and it is also handed to MLPayWebActivity for web payments.
     */
    private static OnPaymentListener paymentListener;//支付结果回调

    //初始化activity集合
    private static List<Activity> lists = new ArrayList<Activity>();

    /**
     * Private, so init is the only way to build the singleton; the argument becomes the static
     * acontext.
     */
    private MaiySDKManager(Context context) {
        acontext = context;
        try {
            // purchasesUpdatedListener is a field initializer, and Java runs those before the
            // constructor body, so it is already non-null when it is passed to the builder here.
            billingClient = BillingClient.newBuilder(acontext)
                    .setListener(purchasesUpdatedListener)
                    .enablePendingPurchases()
                    .build();
            FirebaseApp.initializeApp(acontext);

            FacebookSdk.sdkInitialize(acontext);
            FacebookSdk.fullyInitialize();

            // Also fetches FirebaseAuth and the sign-in client, which recycle and SwitchAccounts
            // use later, and starts the billing connection.
            initAuthAndBilling();
        } catch (Exception e) {
            // Any exception from the client build or the Firebase and Facebook setup is caught
            // here, so construction always returns and init still stores the instance.
            e.getStackTrace();
        }
    }

    /**
     * 初始化，只能调用一次
     */
    public static void init(Activity act) {
        // A second call is ignored, including its Activity, so activity and acontext keep pointing
        // at the first one.
        if (null == instance) {
            instance = new MaiySDKManager(act);
            Api.init(act);
            activity = act;
        }
    }

    /**
     * The context argument is not read; the method only returns the instance built by init.
     */
    public static MaiySDKManager getInstance(Context context) {
        return instance;
    }

    private FirebaseAuth mAuth;
    private SignInClient signInClient;

    /**
     * Runs from the constructor and again from onBillingServiceDisconnected, so a dropped
     * connection triggers a fresh startConnection; each run also re-fetches mAuth and
     * signInClient.
     */
    private void initAuthAndBilling() {
        mAuth = FirebaseAuth.getInstance();
        signInClient = Identity.getSignInClient(acontext);
        if (null != billingClient) {
            if (!billingClient.isReady()) {
                billingClient.startConnection(new BillingClientStateListener() {
                    @Override
                    public void onBillingSetupFinished(BillingResult billingResult) {
                        // Both branches log the response code; only a failed setup also reports
                        // error 1007, and only when a payment is in progress, since
                        // paymentListener is set by showPay.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            Log.e(TAG, billingResult.getResponseCode() + "");
                        } else {
                            Log.e(TAG, billingResult.getResponseCode() + "");
                            if (null != paymentListener) {
                                showFloatball();
                                paymentListener.paymentError(new PaymentErrorMsg(1007, "谷歌支付链接失败"));
                            }
                        }
                    }

                    @Override
                    public void onBillingServiceDisconnected() {
                        // Reconnects by re-entering this method; isReady() is false after a
                        // disconnect, so startConnection runs again.
                        initAuthAndBilling();
                    }
                });
            } else {
                // Reached when the client is already connected; a pending payment gets error 1009
                // after the ball is restored.
                if (null != paymentListener) {
                    showFloatball();
                    paymentListener.paymentError(new PaymentErrorMsg(1009, "BillingClient未准备好"));
                }
            }
        }
    }

    //向集合中添加activity
    public static void addActivity(Activity activity) {
        lists.add(activity);
    }

    /**
     * Finishes every registered Activity that is not null, then empties the list so those
     * Activities are not finished a second time by a later call.
     */
    public static void clearActivity() {
        //清除开启的activity
        if (lists != null) {
            for (Activity activity : lists) {
                if (null != activity) {
                    activity.finish();//关闭页面
                }
            }
            lists.clear();//清空集合
        }
    }

    /**
     * 登录
     *
     * @param loginlist 登录回调接口
     */
    public void showLogin(OnLoginListener loginlist) {
        // The same listener is stored in static fields of four fragment classes before the config
        // request starts.
        MLAutoLoginFragment.loginlistener = loginlist;
        MLLoginFragment.loginlistener = loginlist;
        MLSelectLoginFragment.loginlistener = loginlist;
        MLRegisterFragment.loginlistener = loginlist;
        // The login screens are reached only after the configuration request returns, through the
        // update Activity opened in loadGameConfig.
        loadGameConfig();
    }

    /**
     * 游戏基础配置
     */
    private void loadGameConfig() {
        // The callback stores the payment flag and the ball icon in Constants before opening
        // MLUpdateActivity; IsPopView and test later read those values.
        DataRequestUtil.getInstance(activity).getGeneral(new GameInfoCallBack() {
            @Override
            public void getCallBack(GetGameInfo gameInfo) {
                // A failure here, such as a null gameInfo, is only logged, and then the update
                // screen is not opened.
                try {
                    //获取支付方式和图标
                    Constants.isGooglePay = gameInfo.isIs_nslt_pay();
                    Constants.Floatball_IMG = gameInfo.getIcon();
                    activity.startActivity(new Intent(activity, MLUpdateActivity.class));
                } catch (Exception e) {
                    Log.e("plm", "showLogin: " + e);
                }
            }
        });
    }

    /**
     * 弹窗
     */
    public void IsPopView() {
        // Uses whatever icon loadGameConfig last stored, so this should follow the configuration
        // load; initFloatBall also removes any earlier ball first.
        initFloatBall(Constants.Floatball_IMG);
        DataRequestUtil.getInstance(activity).getPopPosture(new ObjectCallBack() {
            @Override
            public void getCallBack(Object object) {
                PopPostureInfo popPostureInfo = (PopPostureInfo) object;
                // The popup appears only when the response is present and its isShow flag is true;
                // a null response does nothing.
                if (null != popPostureInfo && popPostureInfo.isIsShow()) {
                    DialogUtil.showAppPopView(activity, popPostureInfo);
                }
            }
        });
    }

    /**
     * 支付状态
     *
     * @param context              传入的context
     * @param orderId            cp订单号
     * @param payStatusListener 支付状态接口
     */
    public void getPayStatus(Context context, String orderId, final PayStatusListener payStatusListener) {
        // Error codes: 1001 not logged in, 1004 empty order id, 1003 null response, 1002 exception
        // while reading the response. A null listener returns silently only in the logged-in
        // branch.
        if (DataUtil.isLogin(acontext)) {
            if (null == payStatusListener) {
                return;
            }
            if (TextUtils.isEmpty(orderId)) {
                payStatusListener.getPayStatusError(new PayStatusErrorMsg(1004, "cp订单号不能为空"));
                return;
            }
            DataRequestUtil.getInstance(context).getPayStatus(orderId, new MemberInfoCallBack() {
                @Override
                public void getCallBack(MemberInfo memberInfo) {
                    try {
                        if (null == memberInfo) {
                            payStatusListener.getPayStatusError(new PayStatusErrorMsg(1003, "数据返回有误，请联系客服反馈"));
                        } else {
                            // Passes the server-side status from the returned MemberInfo straight
                            // to the caller without interpreting it.
                            payStatusListener.getPayStatusSuccess(memberInfo.getStatus());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        payStatusListener.getPayStatusError(new PayStatusErrorMsg(1002, "数据返回错误，请联系客服反馈"));
                    }
                }
            });
        } else {
            payStatusListener.getPayStatusError(new PayStatusErrorMsg(1001, "请先登录"));
        }
    }

    /**
     * 上报角色信息
     * @param roleId 角色id
     * @param roleName 角色名
     * @param roleLevel 角色等级
     * @param zoneId 区服id
     * @param zoneName 区服名
     * @param onReportedDataListener 上报回调
     */
    public void setRoleDate(String roleId,
                            String roleName,
                            String roleLevel,
                            String zoneId,
                            String zoneName,
                            final OnReportedDataListener onReportedDataListener) {
        // The report request is sent only when DataUtil says a user is logged in; otherwise the
        // caller gets a ReporteErrorMsg.
        if (DataUtil.isLogin(acontext)) {//判断角色登录
            DataRequestUtil.getInstance(acontext)
                   .getReport(roleId,
                            roleName,
                            roleLevel,
                            zoneId,
                            zoneName,
                            new StringCallBack() {
                                @Override
                                public void getCallBack(String result) {
                                    // The raw string result is wrapped in ReportedDataCallback as
                                    // is; a null listener just skips the success notice.
                                    if (onReportedDataListener != null) {
                                        onReportedDataListener.reporteSuccess(new ReportedDataCallback(result));
                                    }
                                }
                            });
        } else {
            onReportedDataListener.reporteError(new ReporteErrorMsg("请先调用登录接口"));
        }
    }

    /**
     * 切换账号
     *
     * @param personalCenterCallBack 切换账号回调
     */
    public void logout(PersonalCenterCallBack personalCenterCallBack) {
        // Only stores the callback in the two fragments that handle account switching, and only
        // while logged in; this method does not sign anything out.
        if (DataUtil.isLogin(acontext)) {
            MLUserCenterFragment.personalCenterCallBack_logoff = personalCenterCallBack;
            MLChangePasswordFragment.personalCenterCallBack_logoff = personalCenterCallBack;
        }
    }

    /**
     * 支付
     * @param context context
     * @param amount 充值的金额
     * @param productCode 支付商品的ID
     * @param roleid 角色ID
     * @param productname 商品名
     * @param productdesc 商品介绍
     * @param serverno 服务器ID
     * @param attach 扩展参数（CP方订单号）
     * @param listener 支付回调
     */
    public void showPay(final Context context,
                        String amount, final String productCode, final String roleid, final String
                                productname, final String productdesc, final String serverno, final String attach, final OnPaymentListener listener) {
        // Without a login the method shows a toast and returns before any listener is stored, so
        // the listener gets no callback.
        if (!DataUtil.isLogin(acontext)) {
            Toast.makeText(acontext, acontext.getResources().getString(ResourceUtil.getStringId(acontext, "ml_manager_please_log")), Toast.LENGTH_SHORT).show();
            return;
        }
        // The ball stays hidden for the whole payment; each end path brings it back through
        // showFloatball.
        hideFloatball();
        paymentListener = listener;
        String times = String.valueOf(System.currentTimeMillis());
        // Drops the last three digits to turn milliseconds into seconds, so 1234567890123 becomes
        // "1234567890"; the same value is sent as time and signed.
        times = times.substring(0, times.length() - 3);

        //计算签名
        Map<String, String> treeMap = new TreeMap<>();
        treeMap.put("server_id", serverno);
        treeMap.put("role_id", roleid);
        treeMap.put("attach", attach);
        treeMap.put("paytype", "google");
        treeMap.put("product_name", productname);
        treeMap.put("product_desc", productdesc);
        treeMap.put("product_id", productCode);
        treeMap.put("time", times);
        String sign = DisplayUtil.getSign(treeMap, DisplayUtil.getSecretKey(acontext));


        // The fields sent to the server match those signed above, with "google" as the pay type in
        // both.
        DataRequestUtil.getInstance(context).getCreatePayOrder(
                roleid,
                serverno,
                productname,
                productdesc,
                attach,
                times,
                "google",
                productCode,
                sign,
                new ObjectCallBack() {
                    @Override
                    public void getCallBack(Object object) {
                        PayOrderInfo payOrderInfo = (PayOrderInfo) object;
                        // Outcomes: null response gives 1003, status other than 1 gives the server
                        // message and 1004, and status 1 branches on pay_mode.
                        if (null != payOrderInfo) {
                            if (payOrderInfo.getStatus() == 1) {
                                // Mode "0" runs Google Play Billing with the server-returned
                                // product id, not the caller's productCode; an empty product id
                                // stores orderId but starts no purchase.
                                if ("0".equals(payOrderInfo.getPay_mode())) {
                                    orderId = payOrderInfo.getOrderid();
                                    if (!TextUtils.isEmpty(payOrderInfo.getProduct_id())) {
                                        gotoPay(payOrderInfo.getProduct_id());
                                    }
                                    Log.e(TAG, "orderId =: " + orderId);
                                } else if ("1".equals(payOrderInfo.getPay_mode())) {
                                    Intent payIntent = new Intent(context, MLPayWebActivity.class);
                                    payIntent.putExtra("isPay", true);//支付
                                    payIntent.putExtra("roleid", roleid);
                                    payIntent.putExtra("money", amount);
                                    payIntent.putExtra("serverid", serverno);
                                    payIntent.putExtra("productname", productname);
                                    payIntent.putExtra("productdesc", productdesc);
                                    payIntent.putExtra("attach", attach);
                                    // NEW_TASK is needed because the context may not be an
                                    // Activity.
                                    payIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    // The web screen reports through its own static listener, so
                                    // this path never reaches the billing callbacks below.
                                    MLPayWebActivity.paymentListener = paymentListener;
                                    context.startActivity(payIntent);
                                }
                            } else {
                                Toast.makeText(context, payOrderInfo.getMsg(), Toast.LENGTH_SHORT).show();
                                if (null != paymentListener) {
                                    showFloatball();
                                    paymentListener.paymentError(new PaymentErrorMsg(1004, "创建订单失败"));
                                }
                            }
                        } else {
                            Toast.makeText(acontext, acontext.getResources().getString(ResourceUtil.getStringId(acontext, "ml_manager_order_exception")), Toast.LENGTH_SHORT).show();
                            if (null != paymentListener) {
                                showFloatball();
                                paymentListener.paymentError(new PaymentErrorMsg(1003, "创建订单异常"));
                            }
                        }
                    }
                });
    }

    /**
     * Only shows a toast naming the payment route that Constants.isGooglePay and the channel
     * suggest; showPay itself chooses its route from the server's pay_mode.
     */
    public void test(Context context) {
        if (!DataUtil.isLogin(acontext)) {
            Toast.makeText(acontext, acontext.getResources().getString(ResourceUtil.getStringId(acontext, "ml_manager_please_log")), Toast.LENGTH_SHORT).show();
            return;
        }
        if (Constants.isGoogleChannel(Util.getChannel(context))) {
            if ( Constants.isGooglePay) {
                Toast.makeText(context, "市场包，google支付", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "市场包，H5支付", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, "线下包，H5支付", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 购买结果回调：验签成功后消耗订单
     */
    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {

        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            // An OK code with a null list is not matched here and falls through to the final
            // branch, giving error 1002.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                for (Purchase purchase : purchases) {
                    // Each returned purchase is verified separately, all against the single
                    // current orderId.
                    verifyPurchase(purchase);
                }
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                Toast.makeText(acontext, acontext.getResources().getString(ResourceUtil.getStringId(acontext, "ml_manager_payment_cancellation")), Toast.LENGTH_SHORT).show();
                if (null != paymentListener) {
                    showFloatball();
                    paymentListener.paymentError(new PaymentErrorMsg(1001, "用户取消支付"));
                }
            } else {
                Toast.makeText(acontext, acontext.getResources().getString(ResourceUtil.getStringId(acontext, "ml_manager_payment_abnormal")), Toast.LENGTH_SHORT).show();
                if (null != paymentListener) {
                    showFloatball();
                    paymentListener.paymentError(new PaymentErrorMsg(1002, "支付异常"));
                }
            }
        }
    };
    //验证签名，验证成功后消耗订单
    private void verifyPurchase(final Purchase purchase) {
        // Signs order_id, receipt and signature, which the TreeMap orders alphabetically; the same
        // three values are sent alongside the signature.
        Map<String, String> treeMap = new TreeMap<>();
        treeMap.put("order_id", orderId);
        treeMap.put("receipt", purchase.getOriginalJson());
        treeMap.put("signature", purchase.getSignature());
        String sign = DisplayUtil.getSign(treeMap, DisplayUtil.getSecretKey(acontext));
        DataRequestUtil.getInstance(acontext).googlePayVerification(orderId, purchase.getSignature(), purchase.getOriginalJson(), sign, new ObjectCallBack() {
            @Override
            public void getCallBack(Object object) {
                PayOrderInfo payOrderInfo = (PayOrderInfo) object;
                if (null != payOrderInfo) {
                    // Only status 1 leads to consumption; otherwise the purchase stays unconsumed,
                    // so a later showFloatball query will pick it up and verify it again.
                    if (payOrderInfo.getStatus() == 1) {
                        //google 支付产品凭证验证成功，进行产品交付
                        handlePurchase(purchase);
                    } else {
                        Toast.makeText(acontext, payOrderInfo.getMsg(), Toast.LENGTH_SHORT).show();
                        if (null != paymentListener) {
                            // Here the error is reported before the ball is restored, and a
                            // payment-successful toast follows the error.
                            paymentListener.paymentError(new PaymentErrorMsg(1006, "支付成功，验签失败"));
                            showFloatball();
                            Toast.makeText(acontext, acontext.getResources().getString(ResourceUtil.getStringId(acontext, "ml_manager_payment_successful")), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // A null verification response gives 1005; the purchase is left unconsumed, as
                    // with 1006.
                    Toast.makeText(acontext, acontext.getResources().getString(ResourceUtil.getStringId(acontext, "ml_manager_payment_signature")), Toast.LENGTH_SHORT).show();
                    if (null != paymentListener) {
                        showFloatball();
                        paymentListener.paymentError(new PaymentErrorMsg(1005, "支付成功，验签出现错误"));
                    }
                }
            }
        });
    }

    //消耗的订单
    private void handlePurchase(Purchase purchase) {
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();
        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                // A failed consume reports nothing and leaves the purchase owned, so the next
                // showFloatball query retries it.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    //处理购买，
                    if (null != paymentListener) {
                        // Posts to the init Activity's UI thread before restoring the ball and
                        // calling paymentSuccess. showFloatball queries purchases again here, but
                        // the consumed one is no longer owned, so it is not verified twice.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.e(TAG, "paymentSuccess: paymentListener");
                                showFloatball();
                                paymentListener.paymentSuccess(new PaymentCallbackInfo("支付成功"));
                            }
                        });
                    }
                }
            }
        };
        if (null != billingClient) {
            billingClient.consumeAsync(consumeParams, listener);
        }
    }

    //支付
    private void gotoPay(String productid) {
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        productList.add(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(productid)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build());
        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                .setProductList(productList)
                .build();
        if (null != billingClient) {
            billingClient.queryProductDetailsAsync(queryProductDetailsParams,
                    new ProductDetailsResponseListener() {
                        @Override
                        public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                            // Only the list is checked, not the result code; an empty or null list
                            // is reported as an invalid product id (1010).
                            if (productDetailsList != null && productDetailsList.size() > 0) {
                                ProductDetails productDetails = productDetailsList.get(0);
                                List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
                                productDetailsParamsList.add(
                                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                                .setProductDetails(productDetails)
                                                .build()
                                );
                                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                        .setProductDetailsParamsList(productDetailsParamsList)
                                        .build();
                                // Launched on the Activity stored by init, whatever context
                                // showPay received.
                                billingClient.launchBillingFlow(activity, billingFlowParams);
                            } else {
                                if (null != paymentListener) {
                                    showFloatball();
                                    paymentListener.paymentError(new PaymentErrorMsg(1010, "商品ID无效"));
                                }
                            }
                        }
                    });
        } else {
            // With no billing client only a log line is written; the listener is not called and
            // the ball stays hidden.
            Log.e(TAG, "billingClient=====null");
        }
    }

    //查询漏单
    private void queryPurchasesAsync() {
        if (null != billingClient) {
            billingClient.queryPurchasesAsync(
                    QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                    new PurchasesResponseListener() {
                        public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                            // A failed query is ignored without notice; the next showFloatball
                            // call queries again.
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                if (purchases != null && purchases.size() > 0) {
                                    for (Purchase purchase : purchases) {
                                        //处理购买
                                        verifyPurchase(purchase);
                                    }
                                }
                            }
                        }
                    }
            );
        }
    }

    private void initFloatBall(String iconUrl) {
        // Hides any earlier manager before a new one replaces the reference, so calling this twice
        // does not leave two balls showing.
        clearFloatball();
        // 45 dp converted to pixels for the Activity's density gives the ball size.
        int ballSizePx = DensityUtil.dip2px(activity, 45);
        FloatBallCfg ballCfg = new FloatBallCfg(ballSizePx, iconUrl, FloatBallCfg.Gravity.RIGHT_TOP, 100);
        ballCfg.setHideHalfLater(true);
        mFloatballManager = new FloatBallManager(activity, ballCfg);
        mFloatballManager.show();
        mFloatballManager.onFloatBallClick();
        mFloatballManager.setOnFloatBallClickListener(new FloatBallManager.OnFloatBallClickListener() {
            @Override
            public void onFloatBallClick() {
                // Opens the main screen only when ClickUtils.isFastClick() returns true; otherwise
                // the click is dropped.
                if (!ClickUtils.isFastClick()) {
                    return;
                }
                activity.startActivity(new Intent(activity, MLMainActivity.class));
                // The ball is hidden while MLMainActivity is open.
                hideFloatball();
            }
        });
    }

    /**
     * Restores the ball if it exists, then always queries unowned-yet-unconsumed purchases, even
     * when no ball has been created.
     */
    public void showFloatball() {
        if (null != mFloatballManager) {
            mFloatballManager.shows();
        }
        queryPurchasesAsync();
    }

    public void hideFloatball() {
        if (null != mFloatballManager) {
            mFloatballManager.hides();
        }
    }

    /**
     * Uses hide() rather than hides(), and keeps the manager reference, so a later showFloatball
     * can still call shows() on it.
     */
    public void clearFloatball() {
        if (null != mFloatballManager) {
            mFloatballManager.hide();
        }
    }

    /**
     * 退出登录并清除数据
     */
    public void recycle() {
        mAuth.signOut();
        LoginManager.getInstance().logOut();
        signInClient.signOut();
        DataUtil.clearData(acontext);
        clearFloatball();
        clearActivity();
    }

    /**
     * 切换账号
     */
    public void SwitchAccounts() {
        mAuth.signOut();
        LoginManager.getInstance().logOut();
        signInClient.signOut();
        clearFloatball();
        clearActivity();
    }

    public void setApplication(Context context) {
        applicationContext = context;
    }

}
