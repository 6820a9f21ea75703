/*
 * Shows the detail page of one activity. The constructor stores a back-stack mode, a kind code and
 * an id. initView finds the views, sets up the WebView and then asks DataRequestUtil for the
 * record with that id. When the answer arrives, kind "4" also fills a header with the game name,
 * title, receiving way and time, and every kind loads the returned HTML into the WebView. Once a
 * page loads, images and iframes are limited to the page width, and followed links open inside the
 * same WebView. The back button pops the fragment only when the mode is not 1. onDestroy clears
 * cookies, tears the WebView down and drops the view references.
 */
package com.raldeto.maiysdk.ui.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raldeto.maiysdk.bean.MemberInfo;
import com.raldeto.maiysdk.interfaces.ActivitysCallBack;
import com.raldeto.maiysdk.net.BasesFragment;
import com.raldeto.maiysdk.ui.activity.MLMainActivity;
import com.raldeto.maiysdk.util.DataRequestUtil;
import com.raldeto.maiysdk.util.DeviceUtil;
import com.raldeto.maiysdk.util.ResourceUtil;

/**
 * 活动详情
 **/
@SuppressLint("ValidFragment")
public class MLActivityDetailsFragment extends BasesFragment implements View.OnClickListener {
    /**
     * Inflated layout that every findViewById call in initViews searches.
     */
    private View rootView;

    private TextView tv_title;
    private ImageView img_back;
    private LinearLayout ll_act_top;
    private TextView tv_gameName, tv_act_name, tv_lq_type, tv_act_time;
    private TextView tv_type;
    private ProgressBar pbar;
    private WebView webView;

    MLMainActivity mainActivity;
    /**
     * Sent unchanged to DataRequestUtil.getActivity, which uses it to pick the record to show.
     */
    String id = "";     //活动id
    /**
     * Only 1 is treated specially: any other value makes the fragment take MLMainActivity as its
     * host and pop itself when back is pressed.
     */
    private int type;      //类型(0代表将被加入后退栈 ， 1代表不加入)
    /**
     * Only compared with "4": that value shows the header and the first title and content strings,
     * and every other value hides the header. A null value throws at the equals call in initViews.
     */
    private String acttype;      //类型(1：公告
    //2：活动
    //3：资讯)
    //4:一定显示时间

    public MLActivityDetailsFragment(int type, String acttype, String id) {
        // The three values are kept in fields set here, not in fragment arguments.
        this.id = id;
        this.type = type;
        this.acttype = acttype;
    }

    @Override
    protected View instantiateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is found by name through ResourceUtil rather than through generated resource
        // constants, and the same holds for every view, string and color below.
        rootView = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "ml_fragment_activity_details"), container, false);

        // All three flags are set as the view is created, so the fragment counts as prepared and
        // visible from its first inflation.
        isPrepared = true;
        isVisible = true;
        isFirstLoad = true;
        return rootView;
    }

    @Override
    protected void initView() {
        // The order matters: initViews finds webView before initWebView configures it, and the
        // request is sent last so the callback finds the views in place.
        initViews();
        initEvent();
        initWebView();

        DataRequestUtil.getInstance(mContext).getActivity(id, new ActivitysCallBack() {
            @Override
            public void getCallBack(MemberInfo memberInfo) {
                // The answer can arrive after the screen was closed and its views released.
                if (null == webView) {
                    return;
                }
                // Only kind "4" fills the header, because initViews has already hidden ll_act_top
                // for every other kind.
                if ((acttype.equals("4"))) {
                    // Each header line is built as a localized label, a full-width colon and the
                    // value, for example the game name label followed by "：" and
                    // memberInfo.getGameName().
                    tv_gameName.setText(getString(ResourceUtil.getStringId(getActivity(), "ml_activity_details_game_name")) + "：" + memberInfo.getGameName());
                    tv_act_name.setText(getString(ResourceUtil.getStringId(getActivity(), "ml_activity_details_activity_name")) + "：" + memberInfo.getTitle());
                    // An empty or null receiving way hides the row rather than leaving a label
                    // with nothing after it. The time row below follows the same rule.
                    if (!TextUtils.isEmpty(memberInfo.getReceiveDesc())) {
                        tv_lq_type.setText(getString(ResourceUtil.getStringId(getActivity(), "ml_activity_details_receive_way")) + "：" + memberInfo.getReceiveDesc());
                    } else {
                        tv_lq_type.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(memberInfo.getDateRange())) {
                        tv_act_time.setText(getString(ResourceUtil.getStringId(getActivity(), "ml_activity_details_activity_time")) + "：" + memberInfo.getDateRange());

                    } else {
                        tv_act_time.setVisibility(View.GONE);

                    }
                }
                // The content is HTML loaded as data, so it has no base URL and relative links
                // inside it have nothing to resolve against. loadDataWithBaseURL takes it as is,
                // so '#' and '%' in it are kept.
                webView.loadDataWithBaseURL(null, memberInfo.getContent(), "text/html", "UTF-8", null);
            }
        });
    }

    private void initViews() {
        // In mode 1, mainActivity stays null. onClick checks the same condition before it uses
        // mainActivity.
        if (1 != type) {      //判断类型(0代表将被加入后退栈 ， 1代表不加入
            mainActivity = (MLMainActivity) getActivity();
        }
        tv_title = rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_title"));
        tv_gameName = rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_gameName"));
        tv_act_name = rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_act_name"));
        tv_lq_type = rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_lq_type"));
        tv_act_time = rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_act_time"));

        tv_type = rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_type"));

        img_back = rootView.findViewById(ResourceUtil.getId(getActivity(), "img_back"));
        ll_act_top = rootView.findViewById(ResourceUtil.getId(getActivity(), "ll_act_top"));

        pbar = rootView.findViewById(ResourceUtil.getId(getActivity(), "pbar"));
        webView = rootView.findViewById(ResourceUtil.getId(getActivity(), "webView"));
        // Kind "4" picks the _01 title and content strings. Any other kind picks the _02 strings
        // and collapses the header block.
        if ((acttype.equals("4"))) {
            tv_title.setText(getString(ResourceUtil.getStringId(getActivity(), "ml_activity_details_title_01")));
            tv_type.setText(getString(ResourceUtil.getStringId(getActivity(), "ml_activity_details_content_01")));
        } else {
            tv_title.setText(getString(ResourceUtil.getStringId(getActivity(), "ml_activity_details_title_02")));
            tv_type.setText(getString(ResourceUtil.getStringId(getActivity(), "ml_activity_details_content_02")));
            ll_act_top.setVisibility(View.GONE);
        }
        // The title color is the same in both branches.
        tv_title.setTextColor(getResources().getColor(ResourceUtil.getColorId(getActivity(), "ml_mine_red")));
    }


    private void initEvent() {
        img_back.setOnClickListener(this);
    }


    //WebView设置
    private void initWebView() {
        // The settings are applied before any content is loaded, because content is only loaded
        // later, in the request callback.
        WebSettings settings = webView.getSettings();
        // Replaces the default user agent entirely with a value such as
        // "Android--<brand>--<model>", built from DeviceUtil.
        String userAgent = "Android" + "--" + DeviceUtil.getPhoneBrand()
                + "--" + DeviceUtil.getPhoneModel();
        settings.setUserAgentString(userAgent);
        webView.setBackgroundColor(Color.TRANSPARENT); // 设置背景色
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 设置缓存模式,不使用缓存
        settings.setJavaScriptEnabled(true); // 设置支持Js
        settings.setJavaScriptCanOpenWindowsAutomatically(true); // 设置js可以弹窗
        // The hardware acceleration flag is set on the host activity's whole window, not only on
        // this WebView.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED); // 开启硬件加速
        settings.setDefaultTextEncodingName("UTF-8"); // 设置字符编码
        // Passwords and form data typed into the page are not stored by the WebView.
        settings.setSavePassword(false);
        settings.setSaveFormData(false);
        settings.setSupportZoom(false);  //设置不可以缩放

        // Progress drives pbar. Checking pbar for null covers callbacks that arrive after
        // recycling has cleared it.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                //判断progressBar是否可见（未加载完）
                if (pbar != null) {
                    // The bar is hidden once progress reaches 80, not 100. For example, 50 shows
                    // the bar at 50, while 85 hides it for the rest of the load.
                    if (newProgress >= 80) {
                        //加载完了进度条消失

                        pbar.setVisibility(View.GONE);
                    } else {
                        //更新进度
                        pbar.setVisibility(View.VISIBLE);
                        pbar.setProgress(newProgress);
                    }
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            // Runs after every finished page, including pages reached through links, and injects a
            // script that sets max-width 100% and height auto on every img and iframe.
            @Override
            public void onPageFinished(WebView view, String url) {
                // html加载完成之后，限制图片和视频的宽度不超过页面
                webView.loadUrl("javascript:(function(){"
                        + "var objs = document.getElementsByTagName('img'); "
                        + "var videos = document.getElementsByTagName('iframe');"
                        + "for(var i=0;i<objs.length;i++) " + "{"
                        + "var img = objs[i];  "
                        + "img.style.maxWidth = '100%'; img.style.height = 'auto'; "
                        + "}" + "for(var i = 0; i < videos.length; i++) {var video = videos[i];"
                        + "video.style.maxWidth = '100%';"
                        + "video.style.height = 'auto';}" + "})()");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each followed link is loaded in this same WebView. Returning true tells the
                // WebView the app has handled the navigation.
                view.loadUrl(url);
                return true;
            }
        });

    }

    @Override
    public void onClick(View v) {
        // The view ids are compared because img_back is the only view that was given this
        // listener.
        if (img_back.getId() == v.getId()) {
            if (1 != type) {      //判断类型(0代表将被加入后退栈 ， 1代表不加入
                mainActivity.removeLastFragment();
            }
        }
    }


    @Override
    public void onDestroy() {
        // CookieManager is shared by every WebView in the app, so the cookies removed here are
        // removed for all of them. createInstance must come before CookieSyncManager.getInstance,
        // which throws without it.
        super.onDestroy();
        CookieSyncManager.createInstance(getActivity()); //首先创建对象 管理者
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie(); //移除cookie缓存
        CookieSyncManager.getInstance().sync(); //执行同步

        // Clients are detached, JavaScript is turned off and the WebView is destroyed before its
        // reference is set to null in recycling.
        webView.setWebChromeClient(null);
        // Clearing the clients stops any late progress or page-finished callbacks from reaching
        // this fragment's views.
        webView.setWebViewClient(null);
        webView.getSettings().setJavaScriptEnabled(false);
        webView.clearCache(true);
        ((ViewGroup) webView.getParent()).removeView(webView);
        webView.destroy();
        // Runs last, after the WebView is destroyed, so nothing above sees a null field.
        recycling();
    }

    private void recycling() {
        // Only these fields are cleared; the header text views keep their references. The null
        // webView is what the request callback checks before touching views.
        tv_title = null;
        img_back = null;
        ll_act_top = null;
        pbar = null;
        webView = null;
        mainActivity = null;
    }

}
