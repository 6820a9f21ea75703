/*
 * Shows a URL in a WebView hosted by either the login screen (type 0, MLLoginActivity) or the user
 * centre (type 1, MLMainActivity). initView resolves the host and configures the WebView: no
 * cache, JavaScript on, a custom user agent, in-view navigation and a progress bar driven by load
 * progress. It then loads the URL with the current username and token appended as query
 * parameters, plus a map of device and app headers. The back control pops the fragment from
 * whichever host was set. onDestroy clears cookies and cache, detaches and destroys the WebView,
 * then drops references.
 */
package com.raldeto.maiysdk.ui.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldeto.maiysdk.net.BasesFragment;
import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.ui.activity.MLLoginActivity;
import com.raldeto.maiysdk.ui.activity.MLMainActivity;
import com.raldeto.maiysdk.util.Constants;
import com.raldeto.maiysdk.util.DeviceUtil;
import com.raldeto.maiysdk.util.LanguageUtils;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.util.Util;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("ValidFragment")
public class MLWebviewFragment extends BasesFragment implements View.OnClickListener {

    private WebView webView;
    private String url;
    private String titles;
    private TextView tv_titles;
    private RelativeLayout rl_back;
    private ProgressBar progressBar;
    private View view;
    MLLoginActivity mlLoginActivity;
    MLMainActivity mlMainActivity;
    /**
     * Also decides which host field is filled. Any value other than 0 or 1 leaves both null, and
     * the back control then does nothing.
     */
    int type = 0;// 所在界面：0 登录界面，1 用户中心

    /**
     * The arguments are kept in plain fields rather than a Bundle; this non-default constructor is
     * what the ValidFragment lint check flags.
     */
    public MLWebviewFragment(String url, String title, int type) {
        this.url = url;
        titles = title;
        this.type = type;
    }

    @Override
    protected View instantiateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "ml_act_webs"), null, false);
        isPrepared = true;
        isVisible = true;
        isFirstLoad = true;
        return view;
    }

    @Override
    public void initView() {

        // Each cast assumes the matching host activity; a mismatch throws ClassCastException.
        if (0 == type) {
            mlLoginActivity = (MLLoginActivity) getActivity();
        } else if (1 == type) {
            mlMainActivity = (MLMainActivity) getActivity();
        }
        webView = (WebView) view.findViewById(ResourceUtil.getId(mContext, "webview"));
        tv_titles = (TextView) view.findViewById(ResourceUtil.getId(mContext, "tv_titles"));
        rl_back = (RelativeLayout) view.findViewById(ResourceUtil.getId(mContext, "rl_back"));
        progressBar = (ProgressBar) view.findViewById(ResourceUtil.getId(mContext, "progress_bar"));
        rl_back.setOnClickListener(this);

        webView.setBackgroundColor(Color.TRANSPARENT);
        initWebView();
        progressBar.setMax(100);
        tv_titles.setText(titles);
        // The separator depends on whether a query already exists. "page" becomes
        // "page?username=u&token=t", and "page?a=1" becomes "page?a=1&username=u&token=t".
        // Uri.encode escapes the values, so characters like & or = in a token do not split the
        // query.
        if (url.indexOf("?") == -1) { //原始的链接没有带有参数
            webView.loadUrl(url + "?username=" + Uri.encode(DataUtil.getUserName(getActivity())) + "&token=" + Uri.encode(DataUtil.getToken(getActivity())), getHeader());
        } else {//get参数已经包含到链接中
            webView.loadUrl(url + "&username=" + Uri.encode(DataUtil.getUserName(getActivity())) + "&token=" + Uri.encode(DataUtil.getToken(getActivity())), getHeader());
        }
    }

    private void initWebView() {
        WebSettings settings = webView.getSettings();
        // Replaces the default user agent entirely with brand and model joined by "--".
        String ua = "Android--" + DeviceUtil.getPhoneBrand() + "--" + DeviceUtil.getPhoneModel();
        settings.setUserAgentString(ua);//Android--HUAWEI--EVA-AL00
        //不使用缓存
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (progressBar != null) {
                    // The bar hides once progress reaches 80, before the page fully finishes. For
                    // example, 75 shows the bar at 75, while 85 hides it.
                    if (newProgress >= 80) {
                        progressBar.setVisibility(View.GONE);//加载完毕后将进度条消失
                    } else {//小于80%继续显示进度条
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgress(newProgress);
                    }
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // For this one fixed title the constructor title is kept; every other title is
                // replaced by the page's own title.
                if ("服务条款".equals(titles)) {//不需要添加
                    return;
                }
                //其他界面使用网页的标题
                if (null != tv_titles)
                    tv_titles.setText(title + "");
            }
        });
        webView.setWebViewClient(new WebViewClient() { // 抓取Web界面的生命周期、关键点动作
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String requestUrl) {
                // Every link is loaded in this same WebView with plain loadUrl, so later pages get
                // neither the extra headers nor the appended username and token.
                view.loadUrl(requestUrl);
                //上面已由本webView加载，返回true，不再让webView重复加载
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == rl_back.getId()) {
            if (0 == type) {
                mlLoginActivity.removeLastFragment();
            } else if (1 == type) {
                mlMainActivity.removeLastFragment();
            }
            return;
        }
    }

    /**
     * Built fresh for the initial load, reading the current username, token and device values at
     * call time. version-code and sdk-theme are fixed strings.
     */
    private Map<String, String> getHeader() {//请求头
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("content-type", "text/html");
        headerMap.put("device-name", DeviceUtil.getPhoneBrand() + " " + DeviceUtil.getPhoneModel());
        headerMap.put("device-imei", DataUtil.getDeviceId(getActivity()));
        headerMap.put("andridid", DataUtil.getAndroidId(getActivity()));
        headerMap.put("define-language", LanguageUtils.getLanguageType(mContext));
        headerMap.put("mac", DataUtil.getMacAddres());
        headerMap.put("ip", DataUtil.getIPAddress(getActivity()));
        headerMap.put("os-name", "android");
        headerMap.put("sdk-container", "android");
        headerMap.put("sdk-version", DeviceUtil.getVersion(getActivity()));
        headerMap.put("game-id", DeviceUtil.getGameId(getActivity()));
        headerMap.put("game-version", String.valueOf(Util.getVersionCode(mContext, mContext.getPackageName())));
        headerMap.put("agent", Util.getChannel(getActivity()));
        headerMap.put("username", DataUtil.getUserName(getActivity()));
        headerMap.put("alt-username", DeviceUtil.getSystemVersion());
        headerMap.put("token", DataUtil.getToken(getActivity()));
        headerMap.put("device-model", DeviceUtil.getPhoneModel());
        headerMap.put("ua", DataUtil.getUserAgent(mContext));
        headerMap.put("version-code", "1.0.9");
        headerMap.put("sdk-theme", "1");
        headerMap.put("gps-adid", Constants.GPS_ADID);
        return headerMap;
    }


    @Override
    public void onDestroy() {
        // Removes all cookies from the shared WebView cookie store, not only this page's.
        // createInstance must come before CookieSyncManager.getInstance, which otherwise throws
        // IllegalStateException.
        super.onDestroy();
        //清除cookies
        CookieSyncManager.createInstance(getActivity());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
        //释放WebView并清除缓存
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.getSettings().setJavaScriptEnabled(false);
        // Clears the cache, including disk files, then detaches the WebView from its parent before
        // destroy() releases it.
        webView.clearCache(true);
        ((ViewGroup) webView.getParent()).removeView(webView);
        webView.destroy();
        recycling();
    }

    /**
     * Drops references so the destroyed WebView and its views can be collected once the fragment
     * is gone.
     */
    private void recycling() {
        webView = null;
        titles = null;
        url = null;
        tv_titles = null;
        rl_back = null;
        progressBar = null;
        view = null;
        mlLoginActivity = null;
    }
}
