package com.raldeto.maiysdk.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.OnDeviceIdsRead;
import com.raldeto.maiysdk.Manager.MaiySDKManager;
import com.raldeto.maiysdk.bean.VersionInfo;
import com.raldeto.maiysdk.interfaces.ObjectCallBack;
import com.raldeto.maiysdk.net.BasesActivity;
import com.raldeto.maiysdk.util.ClickUtils;
import com.raldeto.maiysdk.util.Constants;
import com.raldeto.maiysdk.util.DataRequestUtil;
import com.raldeto.maiysdk.util.DisplayUtil;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.util.Util;

/**
 * 版本更新
 */

public class MLUpdateActivity extends BasesActivity {

    private Button ensure_btn;
    MaiySDKManager maiySDKManager;

    @Override
    protected void createContentView(Bundle savedInstanceState) {
        setContentView(ResourceUtil.getLayoutId(this, "ml_activity_update"));
    }

    @Override
    public void initView() {
        maiySDKManager = MaiySDKManager.getInstance(this);
        // The float ball is hidden while this check runs.
        maiySDKManager.hideFloatball();
        Adjust.getGoogleAdId(this, new OnDeviceIdsRead() {
            @Override
            public void onGoogleAdIdRead(String googleAdId) {
                Log.w("Adjust-mfp", "gps_adid：" + googleAdId);
                // The id is kept only when it is non-null and not the literal text "null";
                // otherwise GPS_ADID keeps its earlier value.
                if (null != googleAdId){
                    if (!googleAdId.equals("null")){
                        Constants.GPS_ADID = googleAdId;
                    }
                }
            }
        });
        updateApp();
    }

    private void initEvent() {
        // Whatever the update result, this screen is always replaced by the login screen.
        startActivity(new Intent(MLUpdateActivity.this, MLLoginActivity.class));
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false for back here, together with the empty onBackPressed, keeps the user
        // from leaving before the check finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        maiySDKManager.isOpen = true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏
            Log.i("LANDSCAPE = ", String.valueOf(Configuration.ORIENTATION_LANDSCAPE));
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 竖屏
            Log.i("LANDSCAPE = ", String.valueOf(Configuration.ORIENTATION_PORTRAIT));

        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        return;
    }

    boolean updateRequested = false;

    private void updateApp() {
        // The flag stays true after the reply, so the request is sent at most once per activity
        // instance.
        if (!updateRequested) {
            updateRequested = true;
            DataRequestUtil.getInstance(mContext).updateApp(new ObjectCallBack() {
                @Override
                public void getCallBack(Object object) {
                    updateRequested = true;
                    VersionInfo versionInfo = (VersionInfo) object;
                    // A null reply or one with no update goes straight on to login.
                    if (versionInfo != null) {
                        if (versionInfo.isUpdate()) {
                            showUpdateAppView(versionInfo);
                        } else {
                            initEvent();
                        }
                    } else {
                        initEvent();
                    }
                }
            });
        }
    }

    private void showUpdateAppView(final VersionInfo versionInfo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(MLUpdateActivity.this, ResourceUtil.getStyleId(this, "Dialog"));
        final AlertDialog dialog = builder.create();
        dialog.show();
        View view = View.inflate(MLUpdateActivity.this, ResourceUtil.getLayoutId(this, "ml_dialog_update_app"), null);
        Window window = dialog.getWindow();
        window.setContentView(view);
        // A forced update cannot be cancelled by back or an outside tap, and its no button is
        // hidden below.
        dialog.setCancelable(!versionInfo.isForce());
        // Width is fixed at 310dp; it is set after show() because the window layout is only
        // applied once shown.
        dialog.getWindow().setLayout(DisplayUtil.dip2px(mContext, 310), WindowManager.LayoutParams.WRAP_CONTENT);

        TextView content_text = (TextView) view.findViewById(ResourceUtil.getId(MLUpdateActivity.this, "content_text"));
        Button no_btn = (Button) view.findViewById(ResourceUtil.getId(this, "no_btn"));
        LinearLayout ll_btn = (LinearLayout) view.findViewById(ResourceUtil.getId(this, "ll_btn"));
        ensure_btn = (Button) view.findViewById(ResourceUtil.getId(this, "ensure_btn"));
        if (versionInfo.isForce()) {
            no_btn.setVisibility(View.GONE);
        } else {
            no_btn.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(versionInfo.getContent())) {
            content_text.setText(Html.fromHtml(versionInfo.getContent()));
        } else {
            content_text.setVisibility(View.GONE);
        }

        // Any dismissal, including the no button and cancel, leads on to login.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                initEvent();
            }
        });

        no_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ensure_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps that ClickUtils counts as too fast are dropped, so the store or link opens
                // once.
                if (!ClickUtils.isFastClick()) {
                    return;
                }
                // Google channel builds go to the Play Store listing; others open the server's url
                // in a viewer.
                if (Constants.isGoogleChannel(Util.getChannel(mContext))){
                    Util.launchAppDetail(mContext, "com.android.vending");
                }else {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(versionInfo.getUrl()));
                    startActivity(intent);
                }
            }
        });
    }
}
