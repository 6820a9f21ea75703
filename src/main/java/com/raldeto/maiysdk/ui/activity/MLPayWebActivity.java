/*
 * Shows a payment web page in a WebView and lets scripts on that page call back into the app.
 * initView builds either a signed order URL from intent extras or a signed user-only URL, loads it
 * with device and account headers, and registers JsToJava under the name raldeto. The
 * WebViewClient sends app-scheme links to other apps and records in isPayHost whether the current
 * page is on the payment host; the bridge's navigation, logout and close methods return early when
 * it is false. Most exits go through putAway, which slides the panel off screen and then finishes
 * or opens the service or ad screen; onActivityResult calls displayWindow(1) when the service
 * screen returns. A switch button slides the inner panel to the other side and stores that side in
 * BaseConstants.
 */
package com.raldeto.maiysdk.ui.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raldeto.maiysdk.Manager.MaiySDKManager;
import com.raldeto.maiysdk.interfaces.OnPaymentListener;
import com.raldeto.maiysdk.net.BasesActivity;
import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.ui.BaseConstants;
import com.raldeto.maiysdk.util.Constants;
import com.raldeto.maiysdk.util.DealViewUtil;
import com.raldeto.maiysdk.util.DeviceUtil;
import com.raldeto.maiysdk.util.DisplayUtil;
import com.raldeto.maiysdk.util.LanguageUtils;
import com.raldeto.maiysdk.util.MD5;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.util.Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MLPayWebActivity extends BasesActivity {


    private static final String TAG = "PayWebActivity";
    public MaiySDKManager moxsdkmanager;
    private ProgressBar progressBar;
    private WebView wv;
    private LinearLayout tv_pay_left_back;
    private TextView tv_charge_title;
    private LinearLayout ll_service;
    private ImageView img_service;
    private TextView tv_service;
    private Context ctx;
    RelativeLayout rl;
    LinearLayout ll;
    ImageView img_switch;
    /**
     * Time of the last accepted tap on img_switch, in milliseconds. A tap within
     * BaseConstants.animDuration of it is ignored, so a new slide never starts while one is
     * running.
     */
    long clickTime = 0;

    public static OnPaymentListener paymentListener;

    @Override
    protected void createContentView(Bundle savedInstanceState) {
        setContentView(ResourceUtil.getLayoutId(this, "ml_activity_pay_web"));
    }

    String money = "";
    /**
     * Built once in initView and handed to loadUrl. Nothing clears it, so its content is only
     * valid after a single initView call.
     */
    StringBuffer urlBuffer = new StringBuffer();
    /**
     * Read from the isPay extra; true selects the full order URL with all order fields signed,
     * false the URL with only user name and time.
     */
    boolean isPay = false;
    /**
     * Set when an alipay-scheme link is passed to another app. onResume clears it and asks once
     * whether the payment succeeded.
     */
    private boolean isGoPay = false;
    /** 当前页面是否在支付页的域名下：只有这样的页面才能调用原生接口 */
    private volatile boolean isPayHost = false;
    /**
     * Dialog and toast texts, loaded by resource name in initView; they are empty strings until
     * then.
     */
    String noAlipay = "";
    String install = "";
    String cancel = "";
    String pleaseInstall = "";
    String isSuccess = "";
    String ok = "";


    @Override
    public void initView() {
        // The manager is initialised before getInstance is called. The instance is kept for
        // logoutUser and for the isOpen flag set in onResume.
        MaiySDKManager.init(this);
        moxsdkmanager = MaiySDKManager.getInstance(this);
        ctx = this;
        // Views are looked up by resource name through ResourceUtil, so the layout must declare
        // ids with exactly these names. The bar's maximum of 100 matches the 0 to 100 range
        // WebChromeClient reports.
        progressBar = (ProgressBar) findViewById(ResourceUtil.getId(this, "progress_bar"));
        progressBar.setMax(100);

        wv = (WebView) findViewById(ResourceUtil.getId(this, "webview"));
        tv_pay_left_back = (LinearLayout) findViewById(ResourceUtil.getId(this, "tv_pay_left_back"));
        tv_charge_title = (TextView) findViewById(ResourceUtil.getId(this, "tv_charge_title"));

        rl = (RelativeLayout) findViewById(ResourceUtil.getId(this, "rl"));
        ll = (LinearLayout) findViewById(ResourceUtil.getId(this, "ll"));

        ll_service = (LinearLayout) findViewById(ResourceUtil.getId(this, "ll_service"));
        img_service = (ImageView) findViewById(ResourceUtil.getId(this, "img_service"));
        tv_service = (TextView) findViewById(ResourceUtil.getId(this, "tv_service"));

        noAlipay = getString(ResourceUtil.getStringId(this, "ml_pay_no_alipay"));
        install = getString(ResourceUtil.getStringId(this, "ml_pay_install"));
        cancel = getString(ResourceUtil.getStringId(this, "ml_pay_cancel"));
        pleaseInstall = getString(ResourceUtil.getStringId(this, "ml_pay_please_install"));
        isSuccess = getString(ResourceUtil.getStringId(this, "ml_pay_issuccess"));
        ok = getString(ResourceUtil.getStringId(this, "ml_pay_ok"));

        img_switch = (ImageView) findViewById(ResourceUtil.getId(this, "img_switch"));

        img_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Debounce: if animDuration were 300, a second tap 200 ms after an accepted one is
                // dropped, and a tap at 400 ms is accepted.
                if (System.currentTimeMillis() - clickTime > BaseConstants.animDuration) {
                    clickTime = System.currentTimeMillis();
                    // The stored side is flipped first because togglePosition and switchUI both
                    // read BaseConstants.getPosition to choose direction and layout.
                    BaseConstants.setPosition(!BaseConstants.getPosition());
                    togglePosition();
                }

            }
        });

        tv_pay_left_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Walks back through WebView history before leaving the screen. onPageStarted
                // replaces this listener on tenpay pages.
                if (wv.canGoBack()) {
                    wv.goBack();
                } else {
                    finish();
                }
            }
        });
        ll_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                putAway(1, "");
            }
        });
        // The empty listener makes ll clickable, so taps inside the panel are consumed there
        // instead of passing to views beneath it.
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        wv.getSettings().setAllowFileAccess(true);
        wv.setWebChromeClient(new WebChromeClient());
        wv.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        wv.setBackgroundColor(Color.TRANSPARENT);
        wv.getSettings().setUseWideViewPort(true);
        wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); //关闭webview中缓存
        wv.getSettings().setLoadWithOverviewMode(true);
        wv.getSettings().setDefaultFontSize(15);
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setLoadsImagesAutomatically(true);
        wv.getSettings().setDomStorageEnabled(true);
        wv.getSettings().setGeolocationEnabled(true);
        // Exposes JsToJava to scripts as window.raldeto. Every page loaded in this WebView can
        // reach it, so the navigation, logout and close methods check isPayHost before acting.
        wv.addJavascriptInterface(new JsToJava(), "raldeto");
        wv.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // From 80 percent on the bar is hidden. Below that it is shown and follows the
                // value; for example, 45 draws a bar at 45 of 100.
                if (newProgress >= 80) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The header mirrors the document title, so each page navigated to renames the
                // screen.
                tv_charge_title.setText(title);
                super.onReceivedTitle(view, title);
            }

        });
        wv.setWebViewClient(new WebViewClient() {
            String packageName;

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Alipay-scheme links are given to an external app, and returning true keeps the
                // WebView from trying to load the scheme itself. If no app takes the link, a
                // dialog offers an install page instead.
                if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                    // Set before the launch so that onResume asks about the result when the user
                    // returns.
                    isGoPay = true;
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        new AlertDialog.Builder(MLPayWebActivity.this).setMessage(noAlipay)
                                .setPositiveButton(install, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                        startActivity(new Intent(Intent.ACTION_VIEW, alipayUrl));
                                    }
                                }).setNegativeButton(cancel, null).show();
                    }
                    return true;
                } else if (url.startsWith("weixin")) {
                    return true;
                } else if (url.startsWith("http:") || url.startsWith("https:")) {
                    return false;
                }
                handleIntent(url);
                return true;
            }

            private void handleIntent(String url) {
                try {
                    Intent intent;
                    if (url.startsWith("intent://")) {
                        intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        // Only let web pages reach browsable targets, never explicit components
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        // Recorded before startActivity. If no installed app matches, handleCatch
                        // can then send the user to that package's store page.
                        packageName = intent.getPackage();
                    } else {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    }
                    // Parse errors and launch failures such as ActivityNotFoundException both end
                    // in handleCatch.
                    startActivity(intent);
                } catch (Exception e) {
                    handleCatch(e);
                }
            }

            private void handleCatch(Exception ex) {
                // When a package is known, its store page is opened. Otherwise the exception
                // message is shown as a toast.
                if (packageName != null) {
                    toGooglePlay(packageName);
                } else {
                    Toast.makeText(MLPayWebActivity.this, ex.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            private void toGooglePlay(String packageName) {
                try {
                    // First tries the market: scheme handled by the store app, then falls back to
                    // the store web page when no activity handles it.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.e(TAG, "webview url" + url);
                super.onPageStarted(view, url, favicon);
                // Compares the authority (host, port and user info) of the configured pay URL with
                // that of the page starting. A page on the same host with another path still
                // counts as on the payment host; a URL without an authority, such as about:blank,
                // gives null and compares false.
                isPayHost = Uri.parse(Util.getPayUrl()).getAuthority().equals(Uri.parse(url).getAuthority());
                // On a tenpay page the back button stops walking history and closes the screen
                // directly. The replacement listener stays for the rest of this screen's life.
                if (url.contains("wx.tenpay.com")) {
                    tv_pay_left_back.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                }
                // Back is hidden whenever the URL contains any of these three path fragments
                // anywhere, and shown on every other page.
                if (url.contains("/user/index") || url.contains("/giftPackage") || url.contains("/message")) {
                    tv_pay_left_back.setVisibility(View.GONE);
                } else {
                    tv_pay_left_back.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        // Extras are read only on this branch. The non-pay branch needs only the stored user name.
        isPay = getIntent().getBooleanExtra("isPay", false);
        if (isPay) {
            money = getIntent().getStringExtra("money");
            String roleid = getIntent().getStringExtra("roleid");
            String serverid = getIntent().getStringExtra("serverid");
            String productname = getIntent().getStringExtra("productname");
            String productdesc = getIntent().getStringExtra("productdesc");
            String attach = getIntent().getStringExtra("attach");
            String time = String.valueOf(System.currentTimeMillis());
            // Drops the last three digits of the millisecond clock to get whole seconds; for
            // example, 5000123 becomes 5000.
            time = time.substring(0, time.length() - 3);
            urlBuffer.append(Util.getPayUrl() + "?amount=");
            urlBuffer.append(money);
            // Query values are percent-encoded with Uri.encode, but the signature below is
            // computed over the raw, unencoded values.
            urlBuffer.append("&username=" + Uri.encode(DataUtil.getUserName(mContext)));
            urlBuffer.append("&role_id=" + Uri.encode(roleid));
            urlBuffer.append("&server_id=" + Uri.encode(serverid));
            urlBuffer.append("&product_name=" + Uri.encode(productname));
            urlBuffer.append("&product_desc=" + Uri.encode(productdesc));
            urlBuffer.append("&attach=" + Uri.encode(attach));
            urlBuffer.append("&time=" + time);
            // The sign input lists key=value pairs in alphabetical key order, from amount to
            // username, then appends &key= and the signing key, and is hashed with MD5. Changing
            // the order, a value or its encoding changes the digest.
            urlBuffer.append("&sign=" + MD5.getMD5
                    ("amount=" + money + "&attach=" + attach + "&product_desc=" + productdesc + "&product_name=" + productname + "&role_id="
                            + roleid + "&server_id=" + serverid + "&time=" + time + "&username=" + DataUtil.getUserName(mContext) + "&key="
                            + "YOUR_SIGN_KEY"));
        } else {
            String time = String.valueOf(System.currentTimeMillis());
            time = time.substring(0, time.length() - 3);
            urlBuffer.append(Util.getPayUrl() + "?username=");
            urlBuffer.append(Uri.encode(DataUtil.getUserName(mContext)));
            urlBuffer.append("&time=" + time);
            // Same scheme with only time and username, again in alphabetical order, followed by
            // the key.
            urlBuffer.append("&sign=" + MD5.getMD5
                    ("time=" + time + "&username=" + DataUtil.getUserName(mContext) + "&key="
                    + "YOUR_SIGN_KEY"));

        }
        // Headers from getHeader are sent with this first request only. Later navigations inside
        // the page go out without them.
        wv.loadUrl(urlBuffer.toString(), getHeader());


    }

    /**
     * Builds the device and account headers for the first page load. An empty token or user name
     * is sent as an empty string rather than left out.
     */
    private Map<String, String> getHeader() {
        Map<String, String> headerMap = new HashMap<String, String>();
        String token = DataUtil.getToken(mContext);
        String xh_username = "";
        headerMap.put("content-type", "text/html");
        headerMap.put("gameid", Util.getGameId(ctx));
        headerMap.put("sdk-theme", "1");
        headerMap.put("agent", Util.getChannel(ctx));
        headerMap.put("device-type", "2");
        headerMap.put("device-version", DeviceUtil.getSystemVersion());
        headerMap.put("imei", DataUtil.getDeviceId(ctx));
        headerMap.put("andridid", DataUtil.getAndroidId(mContext));
        headerMap.put("mac", DataUtil.getMacAddres());
        headerMap.put("ip", DataUtil.getIPAddress(ctx));
        headerMap.put("appid", Util.getAppId(ctx));
        headerMap.put("token", TextUtils.isEmpty(token) ? "" : token);
        headerMap.put("sdk-version", "1.0.9");
        headerMap.put("xh-username", TextUtils.isEmpty(xh_username) ? "" : xh_username);
        headerMap.put("cloud-vcode", "");
        headerMap.put("cloud-name", "");
        headerMap.put("device-model", DeviceUtil.getPhoneModel());
        headerMap.put("ua", DataUtil.getUserAgent(mContext));
        headerMap.put("Referer", "http://www.sdkvendor.example");
        headerMap.put("update-version", Util.getUpdateVersion(mContext));
        headerMap.put("define-language", LanguageUtils.getLanguageType(mContext));
        headerMap.put("gps-adid", Constants.GPS_ADID);//谷歌广告id
        headerMap.put("os-name", "android");
        return headerMap;
    }

    private void toToast(String toast) {
        Toast.makeText(this, toast, Toast.LENGTH_LONG).show();
    }

    private void startPayActivity(String url) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decides whether the page may target a component. Activities in other packages pass, since
     * Android itself refuses to start their non-exported activities with a SecurityException.
     * Activities in this app pass only if their manifest marks them exported, and an unknown class
     * returns false.
     */
    private boolean isExportedComponent(ComponentName componentName) {
        if (!getPackageName().equals(componentName.getPackageName())) {
            return true;
        }
        try {
            ActivityInfo info = getPackageManager().getActivityInfo(componentName, 0);
            return info.exported;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * WebView calls these methods on its own background thread, not the UI thread, so view work is
     * posted with runOnUiThread.
     */
    public class JsToJava {
        @JavascriptInterface
        public void showToast(String result) {

            Toast.makeText(ctx, result, Toast.LENGTH_SHORT).show();
        }

        @JavascriptInterface
        public void payresult(String result) {


        }


        //注销
        @JavascriptInterface
        public void logout() {
            // Ignored unless the current page is on the payment host. The logout runs on the UI
            // thread.
            if (!isPayHost) return;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    logoutUser();
                }
            });
        }

        //关闭webview 返回到原生 原生进行逻辑处理
        @JavascriptInterface
        public void closeView() {
            // Closes the screen at once, without putAway's slide.
            if (!isPayHost) return;
            finish();
        }

        //打开链接
        @JavascriptInterface
        public void openUrl(String url) {
            // Starts a plain VIEW intent, so the page can hand web links to a browser or
            // app-scheme links to their apps.
            if (!isPayHost) return;
            Log.e("dasdasdasd", "openUrl: " + url);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        }

        //aliPayapp 支付
        @JavascriptInterface
        public void alipayapp(String orderstring) {
            payTask(orderstring);
        }

        //微信支付
        @JavascriptInterface
        public void weChatAppPay(String tokeId) {

        }

        //根据包名打开app
        @JavascriptInterface
        public void openApp(String packageName, String url) {
            if (!isPayHost) return;
            // getLaunchIntentForPackage returns null when the package is missing or has no
            // launcher activity. In that case the fallback URL is opened through openUrl, which
            // checks isPayHost again.
            Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent != null) {
                // Starts the other app in its own task rather than on top of this screen's task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                openUrl(url);
            }
        }

        @JavascriptInterface
        public void openAppView(String packageName, String bunderId, String activityName, String id) {
            if (!isPayHost) return;

            // ACTION_MAIN with an explicit component; isExportedComponent keeps the page away from
            // this app's non-exported activities. The same id is put under both newsId and gameId.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            try {
                ComponentName componentName = new ComponentName(packageName, activityName);
                if (!isExportedComponent(componentName)) {
                    showToast(pleaseInstall);
                    return;
                }
                intent.setComponent(componentName);
                intent.putExtra("newsId", id);
                intent.putExtra("gameId", id);
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                showToast(pleaseInstall);
            } catch (SecurityException e) {
                showToast(pleaseInstall);
            }
        }

        @JavascriptInterface
        public void jump(String name) {
            if (!isPayHost) return;
            try {
                // Expects JSON such as {"name":"webview","value":"..."}. getString throws
                // JSONException for a missing key, and the catch below only logs it, so a message
                // without a name does nothing. An unmatched name also does nothing.
                JSONObject jsonObject = new JSONObject(name);
                switch (jsonObject.getString("name")) {
                    case "sdkkefu":    //客服界面
                        // putAway starts view animations, so it is posted to the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                putAway(1, "");
                            }
                        });
                        break;
                    case "qq":
                        // The value is used as the chat id in the chat URI. Any failure, such as
                        // no app handling it, is silently ignored.
                        try {
                            String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + jsonObject.getString("value");
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        } catch (Exception e) {
                        }
                        break;
                    case "pay":      //支付方式例如 aliPay
                        payTask(jsonObject.getString("value"));
                        break;
                    case "activity":
                        Log.e("zazazazaza", jsonObject.getString("value"));
                        break;
                    case "task":

                        break;
                    case "trade":

                        break;
                    case "browser": //打开浏览器

                        Intent browserIntent = new Intent();
                        browserIntent.setAction(Intent.ACTION_VIEW);
                        browserIntent.setData(Uri.parse(jsonObject.getString("value")));
                        // Opens the value as a VIEW intent through mContext; a failure here is not
                        // caught by the JSONException handler.
                        mContext.startActivity(browserIntent);
                        break;
                    case "rebate":

                        break;
                    case "monthly_card":

                        break;
                    case "game":

                        break;

                    case "index":

                        break;
                    case "weixin":

                        break;
                    case "rechargeVip":

                        break;
                    // Finishes at once, skipping putAway's slide.
                    case "closeWebView":
                        finish();
                        break;
                    case "webview":
                        // Copied to a final local so the posted Runnable can read it. putAway(2,
                        // value) later opens it in MLAdWebViewsActivity.
                        final String value = jsonObject.getString("value");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                putAway(2, value);
                            }
                        });
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    private void payTask(final String orderInfo) {
    }

    /**
     * 退出用户
     */
    public void logoutUser() {
        // Reached from the bridge's logout on the UI thread. The screen itself stays open.
        moxsdkmanager.recycle();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back with history pops one page and the event is consumed. Back without history finishes
        // the screen and still passes the event to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && wv.canGoBack()) {
            if (wv.canGoBack()) {
                wv.goBack();
            } else {
                finish();
            }
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        putAway(0, "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (wv != null) {
            wv.stopLoading();
            // Clears the current page before the WebView is destroyed. wv is set to null, and the
            // null check above makes a repeated call do nothing.
            wv.loadUrl("about:blank");
            wv.destroy();
            wv = null;
            Log.e(TAG, "onDestroy: 1");
        }


    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs once after returning from the payment app. OK finishes directly; cancel goes
        // through putAway(0), which also finishes after its slide and delay.
        if (isGoPay) {
            isGoPay = false;
            new AlertDialog.Builder(this).setMessage(isSuccess)
                    .setPositiveButton(ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    putAway(0, "");
                }
            }).show();
        }
        // In landscape, the stored panel side is re-applied with switchUI on each resume.
        moxsdkmanager.isOpen = true;
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            switchUI();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only logs the current orientation; layout is left to super.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.i("LANDSCAPE = ", String.valueOf(Configuration.ORIENTATION_LANDSCAPE));

        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.i("LANDSCAPE = ", String.valueOf(Configuration.ORIENTATION_PORTRAIT));

        }
        super.onConfigurationChanged(newConfig);
    }


    /**
     * Slides ll sideways by the screen width minus 360 dp: rightwards when the stored side is
     * true, leftwards when false. For example, a 1080 px screen at density 2 gives 1080 - 720 =
     * 360 px. The slide is only drawn; switchUI sets the real layout when it ends.
     */
    private void togglePosition() {
        final int fromX = 0;
        final int toX;
        if (BaseConstants.getPosition()) { //改显示方向
            toX = DisplayUtil.getScreenWidth(this) - DisplayUtil.dip2px(360, this);

        } else {
            toX = -(DisplayUtil.getScreenWidth(this) - DisplayUtil.dip2px(360, this));

        }
        Animation translateAnimation = new TranslateAnimation(fromX, toX, 0, 0);
        translateAnimation.setDuration(BaseConstants.animDuration);
        translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        ll.startAnimation(translateAnimation);
        // Setting the listener right after startAnimation still catches the end, because the
        // animation begins on the next frame.
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clears the finished slide so the panel is drawn where switchUI places it.
                ll.clearAnimation();
                switchUI();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Applies the stored side to the panel and arrow through DealViewUtil. It shows the
     * left-pointing image when the side is true and the right-pointing one otherwise.
     */
    private void switchUI() {
        if (BaseConstants.getPosition()) {
            DealViewUtil.setView(this, ll, true);
            DealViewUtil.setViewArrow(this, ll, img_switch, true);
            img_switch.setImageResource(ResourceUtil.getMipapId(this, "ml_ic_switch_left_red"));
        } else {
            DealViewUtil.setView(this, ll, false);
            DealViewUtil.setViewArrow(this, ll, img_switch, false);
            img_switch.setImageResource(ResourceUtil.getMipapId(this, "ml_ic_switch_right_red"));
        }
    }

    /**
     * Slides rl down by the screen height and calls displayWindow(0) when the slide ends. After a
     * further 300 ms it acts on type: 0 finishes, 1 opens MLServiceActivity for request 999, and 2
     * opens MLAdWebViewsActivity with value. Any other type does nothing after the slide.
     */
    public void putAway(final int type, final String value) {
        Animation translateAnimation = new TranslateAnimation(0, 0, 0, DisplayUtil.getHeight(this));
        translateAnimation.setDuration(BaseConstants.animDuration);
        translateAnimation.setFillBefore(true);
        translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        rl.startAnimation(translateAnimation);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                displayWindow(0);
                rl.clearAnimation();
                (new Handler()).postDelayed(new Runnable() {
                    public void run() {
                        if (0 == type) {
                            finish();
                        } else if (1 == type) {
                            // Request code 999 is matched in onActivityResult to call
                            // displayWindow(1).
                            startActivityForResult(new Intent(MLPayWebActivity.this, MLServiceActivity.class), 999);
                        } else if (2 == type) {
                            MLAdWebViewsActivity.startAction(mContext, value, "", 1);
                        }
                    }
                }, 300L);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getData() != null) {
            intent.getData().getQueryParameter("message");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the service screen's request code 999 triggers displayWindow(1), pairing it with
        // the displayWindow(0) called in putAway.
        if (requestCode == 999) {
            displayWindow(1);
        }
    }

}
