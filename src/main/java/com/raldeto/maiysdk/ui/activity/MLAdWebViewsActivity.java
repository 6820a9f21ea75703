/*
 * Web page screen opened through startAction. It loads the given url in a WebView with the user's
 * name and token appended and SDK, device and game headers attached, then shows a progress bar and
 * the page title. It closes with a slide-down animation, and the type extra decides what closing
 * leads to. In landscape a switch icon moves the content panel ll between the right and left
 * edges, storing the side in BaseConstants, which other screens also read. onDestroy wipes cookies
 * and the WebView cache and destroys the view.
 */
package com.raldeto.maiysdk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldeto.maiysdk.Manager.MaiySDKManager;
import com.raldeto.maiysdk.net.BasesActivity;
import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.ui.BaseConstants;
import com.raldeto.maiysdk.util.Constants;
import com.raldeto.maiysdk.util.DealViewUtil;
import com.raldeto.maiysdk.util.DeviceUtil;
import com.raldeto.maiysdk.util.DisplayUtil;
import com.raldeto.maiysdk.util.LanguageUtils;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.util.Util;

import java.util.HashMap;
import java.util.Map;

public class MLAdWebViewsActivity extends BasesActivity implements View.OnClickListener {
    private LinearLayout ll;
    private ImageView img_switch;
    long clickTime = 0;
    private String url, titles;
    private RelativeLayout rl_back;
    private WebView webView;
    private RelativeLayout rl;
    int type = 0;
    private TextView tv_titles;
    private ProgressBar progressBar;
    MaiySDKManager maiySDKManager;
    /**
     * @param type   ：0关闭页面， 1返回到充值界面
     */
    public static void startAction(Context context, String url, String title, int type) {
        // The extras are read back once in initView, where url must not be null because indexOf is
        // called on it; title is shown until the page reports its own title.
        Intent intent = new Intent(context, MLAdWebViewsActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }


    @Override
    protected void createContentView(Bundle savedInstanceState) {
        setContentView(ResourceUtil.getLayoutId(this,"ml_web"));
    }

    @Override
    public void initView() {
        maiySDKManager = MaiySDKManager.getInstance(this);
        rl = (RelativeLayout) findViewById(ResourceUtil.getId(this,"rl"));
        ll = (LinearLayout) findViewById(ResourceUtil.getId(this,"ll"));
        // img_switch is looked up only in landscape, so it stays null in portrait; later uses
        // check the orientation or null first.
        if(getResources().getConfiguration().orientation== Configuration.ORIENTATION_LANDSCAPE){
            img_switch = (ImageView) findViewById(ResourceUtil.getId(this, "img_switch"));
        }
        webView = (WebView) findViewById(ResourceUtil.getId(mContext, "webview"));
        tv_titles = (TextView) findViewById(ResourceUtil.getId(mContext, "tv_titles"));
        rl_back = (RelativeLayout) findViewById(ResourceUtil.getId(mContext, "rl_back"));
        progressBar = (ProgressBar) findViewById(ResourceUtil.getId(mContext, "progress_bar"));
        rl_back.setOnClickListener(this);
        rl.setOnClickListener(this);
        ll.setOnClickListener(this);
        if(getResources().getConfiguration().orientation== Configuration.ORIENTATION_LANDSCAPE){
            img_switch.setOnClickListener(this);
        }
        // initWebView runs before loadUrl so that the user agent, the JavaScript settings and both
        // clients apply to the first load.
        initWebView();
        progressBar.setMax(100);
        url = getIntent().getStringExtra("url");
        type = getIntent().getIntExtra("type", 0);
        titles = getIntent().getStringExtra("title");
        tv_titles.setText(titles);
        // The URL-encoded user name and token are joined with '?' when the url has no query yet
        // and with '&' otherwise. For example, 'page' becomes 'page?username=…&token=…', while
        // 'page?id=3' becomes 'page?id=3&username=…&token=…'.
        if(url.indexOf("?")==-1){
            webView.loadUrl(url + "?username=" + Uri.encode(DataUtil.getUserName(this))+"&token="+Uri.encode(DataUtil.getToken(this)),getHeader());
        }else {
            webView.loadUrl(url + "&username=" + Uri.encode(DataUtil.getUserName(this))+"&token="+Uri.encode(DataUtil.getToken(this)),getHeader());
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the stored side on each resume, since another screen may have flipped
        // BaseConstants meanwhile; isOpen is set on the shared manager instance.
        if(getResources().getConfiguration().orientation== Configuration.ORIENTATION_LANDSCAPE){
            switchUI();
        }
        maiySDKManager.isOpen = true;
    }
    private void initWebView() {

        WebSettings settings = webView.getSettings();
        // The user agent becomes 'Android--brand--model', replacing the WebView default.
        String userAgent = "Android--" + DeviceUtil.getPhoneBrand() + "--" + DeviceUtil.getPhoneModel();
        settings.setUserAgentString(userAgent);
        webView.setBackgroundColor(Color.TRANSPARENT);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setJavaScriptEnabled(true);//解决js不能用的问题
        settings.setJavaScriptCanOpenWindowsAutomatically(true);//解决js window.open 不能用的问题
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (progressBar != null) {
                    // Loading counts as done from 80 percent: at 50 the bar shows 50, and at 85 it
                    // is hidden.
                    if (newProgress >= 80) {
                        progressBar.setVisibility(View.GONE);
                    } else {
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgress(newProgress);
                    }
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // A screen opened with that title keeps it; for any other title, the page's own
                // title replaces the one passed in.
                if ("服务条款".equals(titles)) {//服务条款页面保持原标题
                    return;
                }
                if (null != tv_titles) {
                    tv_titles.setText(title+"");
                }

            }

        });
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String requestUrl) {
                // Links load inside this WebView instead of leaving for a browser. These later
                // loads use loadUrl without getHeader, so only the first page gets the extra
                // headers.
                view.loadUrl(requestUrl);
                return true;

            }
        });

    }

    @Override
    public void onClick(View v) {
        // The back bar always closes. In landscape only the switch icon acts, and in portrait only
        // a tap on rl closes; taps on ll match neither branch and do nothing.
        if (v.getId() == rl_back.getId()) {
            putAway();
        }else {
            if(getResources().getConfiguration().orientation== Configuration.ORIENTATION_LANDSCAPE){

                if(null != img_switch && img_switch.getId()==v.getId()){
                    //防止快速点击切换位置
                    if(System.currentTimeMillis() - clickTime> BaseConstants.animDuration) {
                        // Clicks within animDuration of the last accepted one are ignored: after
                        // an accepted click at 1000 ms, one at 1200 ms is dropped (200 is not
                        // above 300) and one at 1301 ms is accepted. The shared side is flipped
                        // before togglePosition, which reads it to pick the direction.
                        clickTime = System.currentTimeMillis();
                        BaseConstants.setPosition(!BaseConstants.getPosition());
                        togglePosition();
                    }
                }
            }else{
                if (rl.getId() == v.getId()) {
                    putAway();
                }
            }
        }

    }




    /**
     * Headers go only with the first loadUrl in initView. They repeat the user name and token from
     * the query string, alt-username carries the system version, and version-code is a fixed
     * string.
     */
    private Map<String, String> getHeader() {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("content-type", "text/html");
        headerMap.put("device-name", DeviceUtil.getPhoneBrand()+" "+DeviceUtil.getPhoneModel()); //设备型号
        headerMap.put("device-imei", DataUtil.getDeviceId(this));  //设备id
        headerMap.put("os-name", "android");  //系统
        headerMap.put("sdk-container", "android");  //sdk来源
        headerMap.put("sdk-version", DeviceUtil.getVersion(this));      //sdk版本


//        ============================游戏相关
        headerMap.put("game-id",DeviceUtil.getGameId(this));       //游戏id
        headerMap.put("game-version", String.valueOf(Util.getVersionCode(mContext,mContext.getPackageName())));// 游戏版本号
        headerMap.put("agent", Util.getChannel(this));  //渠道id
//        ===========================用户相关

        headerMap.put("username", DataUtil.getUserName( this));         //用户名
        headerMap.put("alt-username", DeviceUtil.getSystemVersion());   //系统版本

        headerMap.put("token", DataUtil.getToken(this)); //token

//        ============================设备相关
        headerMap.put("device-model", DeviceUtil.getPhoneModel());//设备型号
        headerMap.put("ua", DataUtil.getUserAgent(mContext));//UA

        headerMap.put("version-code", "1.0.9"); // SDK版本号
        headerMap.put("sdk-theme", "1"); //主题
        headerMap.put("define-language", LanguageUtils.getLanguageType(mContext));      //语言类型
        headerMap.put("gps-adid", Constants.GPS_ADID); //gps的广告id

        return headerMap;
    }
    private void togglePosition() {
        int fromX = 0;
        int toX = 0;
        // getPosition already holds the new side here. Moving right slides ll by the screen width
        // minus 360 dp, and moving left by the negative of that; on a 2000 px wide screen where
        // dip2px gives 1080 px, that is +920 or -920 px.
        if(BaseConstants.getPosition()){
            fromX = 0;
            toX = DisplayUtil.getScreenWidth(this)-DisplayUtil.dip2px(360,this);
        }else {
            fromX = 0;
            toX = -(DisplayUtil.getScreenWidth(this )-DisplayUtil.dip2px(360,this));
        }
        Animation mAnimation = new TranslateAnimation(
                fromX,toX,0,0);
        mAnimation.setDuration(BaseConstants.animDuration);
        mAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        ll.startAnimation(mAnimation);
        mAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A TranslateAnimation moves only the drawing, so once it is cleared, switchUI
                // lays ll out at the new side.
                ll.clearAnimation();

                switchUI();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }


        });
    }


    private void switchUI() {
        // A screen opened in portrait and turned keeps its portrait layout, without the switch.
        if (null == img_switch) {
            return;
        }
        // Both DealViewUtil calls and the icon take the side from BaseConstants, so the layout and
        // the icon follow the stored position; true is the right side.
        if(BaseConstants.getPosition()){
            DealViewUtil.setView(this,ll,true);
            DealViewUtil.setViewArrow(this,ll,img_switch,true);
            img_switch.setImageResource(ResourceUtil.getMipapId(this,"ml_ic_switch_left_red"));
        }else{
            DealViewUtil.setView(this,ll,false);
            DealViewUtil.setViewArrow(this,ll,img_switch,false);
            img_switch.setImageResource(ResourceUtil.getMipapId(this,"ml_ic_switch_right_red"));
        }
    }

    public void putAway() {
        // rl slides down by the screen height over animDuration. Only when that ends does the
        // delayed step below run, 300 ms later.
        Animation mAnimation = new TranslateAnimation(0, 0, 0, DisplayUtil.getHeight(this));
        mAnimation.setDuration(BaseConstants.animDuration);
        mAnimation.setFillBefore(true);
        mAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        rl.startAnimation(mAnimation);
        mAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                displayWindow(0.0f);
                rl.clearAnimation();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // type 0 only finishes and 1 first opens MLPayWebActivity; any other value
                        // leaves this screen open after displayWindow(0f).
                        if (0 == type) {
                            finish();
                        } else if (1 == type) {
                            startActivity(new Intent(MLAdWebViewsActivity.this, MLPayWebActivity.class));
                            finish();
                        }
                    }
                }, 300);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back runs the same slide-down close as the back bar instead of finishing at once.
        putAway();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // CookieManager is one instance for the whole app, so removeAllCookie drops the cookies of
        // every WebView in the process, not only this page's. The clients and JavaScript are
        // detached before destroy.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.getSettings().setJavaScriptEnabled(false);
        webView.clearCache(true);
        webView.destroy();
    }
}
