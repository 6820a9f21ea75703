/*
 * Runs a version check at start and then either moves on to the login screen or shows an update
 * dialog. initView hides the float ball, asks Adjust for the Google ad id, and calls updateApp,
 * which sends at most one request per instance through DataRequestUtil. A null result, or one with
 * no update, goes to initEvent, which opens MLLoginActivity and finishes. The dialog's confirm
 * button sends the user to the store or to the update URL, and dismissing the dialog also leads to
 * login. downLoadAPKs and writeFile fetch an APK on an OkHttp thread and post progress to handler,
 * which updates the dialog's bar and installs the file at 100%.
 */
package com.raldeto.maiysdk.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.OnDeviceIdsRead;
import com.raldeto.maiysdk.Manager.MaiySDKManager;
import com.raldeto.maiysdk.bean.VersionInfo;
import com.raldeto.maiysdk.interfaces.ObjectCallBack;
import com.raldeto.maiysdk.net.BasesActivity;
import com.raldeto.maiysdk.util.ClickUtils;
import com.raldeto.maiysdk.util.Configurations;
import com.raldeto.maiysdk.util.Constants;
import com.raldeto.maiysdk.util.DataRequestUtil;
import com.raldeto.maiysdk.util.DisplayUtil;
import com.raldeto.maiysdk.util.FileUtil;
import com.raldeto.maiysdk.util.OnNoDoubleClickListener;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 版本更新
 */

public class MLUpdateActivity extends BasesActivity {

    private Button ensure_btn;
    MaiySDKManager maiySDKManager;
    private ProgressBar update_bar;
    private TextView progress_precent;
    /**
     * File name of the APK inside the install directory; downLoadAPKs, writeFile and handler each
     * build the same path from it.
     */
    private String apkName = "milugame.apk";
    /**
     * Set in showUpdateAppView along with update_bar, progress_precent and ensure_btn; they stay
     * null until the dialog is shown.
     */
    private RelativeLayout ll_update;

    @Override
    protected void createContentView(Bundle savedInstanceState) {
        // Only the layout is set here; initView, which starts the version check, is not called
        // from this method.
        setContentView(ResourceUtil.getLayoutId(this, "ml_activity_update"));
    }

    @Override
    public void initView() {
        maiySDKManager = MaiySDKManager.getInstance(this);
        maiySDKManager.hideFloatball();
        // The ad id arrives asynchronously, so updateApp below may start before GPS_ADID is set.
        Adjust.getGoogleAdId(this, new OnDeviceIdsRead() {
            @Override
            public void onGoogleAdIdRead(String googleAdId) {
                Log.w("Adjust-mfp", "gps_adid：" + googleAdId);
                if (null != googleAdId){
                    // The literal text "null" is skipped as well, so only a real id replaces
                    // GPS_ADID.
                    if (!googleAdId.equals("null")){
                        Constants.GPS_ADID = googleAdId;
                    }
                }
            }
        });
        updateApp();
    }

    private void initEvent() {
        // Opens login and closes this screen, so back from login does not return here.
        startActivity(new Intent(this, MLLoginActivity.class));
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back key presses skip the default handling; together with the empty onBackPressed
            // below, back does not leave this screen through either path.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Depends on maiySDKManager having been assigned in initView.
        maiySDKManager.isOpen = true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only logs; the dialog and its views are left as they are.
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

    /**
     * Set before the request goes out, so a second updateApp call on this instance sends nothing.
     */
    boolean updateRequested = false;

    private void updateApp() {
        if (!updateRequested) {
            updateRequested = true;
            DataRequestUtil.getInstance(mContext).updateApp(new ObjectCallBack() {
                @Override
                public void getCallBack(Object object) {
                    updateRequested = true;
                    VersionInfo versionInfo = (VersionInfo) object;
                    // A null result is treated like "no update" and goes straight to login.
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
        AlertDialog.Builder builder = new AlertDialog.Builder(this, ResourceUtil.getStyleId(this, "Dialog"));
        final AlertDialog dialog = builder.create();
        dialog.show();
        View view = View.inflate(this, ResourceUtil.getLayoutId(this, "ml_dialog_update_app"), null);
        // The custom layout is put into the window after show(), replacing the dialog's own
        // content.
        dialog.getWindow().setContentView(view);
        // A forced update cannot be cancelled by back or by an outside tap, and no_btn is hidden
        // below, so nothing in the dialog dismisses it and login is not reached from here.
        dialog.setCancelable(!versionInfo.isForce());
        // 310dp wide, with the height wrapping the content.
        dialog.getWindow().setLayout(DisplayUtil.dip2px(mContext, 310), WindowManager.LayoutParams.WRAP_CONTENT);

        TextView content_text = (TextView) view.findViewById(ResourceUtil.getId(this, "content_text"));
        Button no_btn = (Button) view.findViewById(ResourceUtil.getId(this, "no_btn"));
        LinearLayout ll_btn = (LinearLayout) view.findViewById(ResourceUtil.getId(this, "ll_btn"));
        ll_update = (RelativeLayout) view.findViewById(ResourceUtil.getId(this, "ll_update"));
        progress_precent = (TextView) view.findViewById(ResourceUtil.getId(this,"progress_precent"));
        ensure_btn = (Button) view.findViewById(ResourceUtil.getId(this, "ensure_btn"));
        update_bar = (ProgressBar) view.findViewById(ResourceUtil.getId(this,"update_bar"));
        if (versionInfo.isForce()) {
            no_btn.setVisibility(View.GONE);
        } else {
            no_btn.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(versionInfo.getContent())) {
            // Content is rendered as HTML; empty or null content hides the text view instead.
            content_text.setText(Html.fromHtml(versionInfo.getContent()));
        } else {
            content_text.setVisibility(View.GONE);
        }
        update_bar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                update_bar.getViewTreeObserver().removeGlobalOnLayoutListener(this);

            }
        });
        Log.e("asdasdcsdc",versionInfo.getUrl()+"");

        // Every dismissal, including no_btn and a cancel, leads on to login.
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
        ensure_btn.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // Goes on only when ClickUtils.isFastClick returns true, on top of the
                // double-click filter in OnNoDoubleClickListener.
                if (!ClickUtils.isFastClick()) {
                    return;
                }
                // Google channel builds pass the Play Store package to Util.launchAppDetail; other
                // builds open versionInfo's URL with ACTION_VIEW. The dialog stays open either
                // way.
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

    //下载apk
    private void downLoadAPKs(String fileUrl) {
        // The directory path is joined to apkName with no separator added, so that path must
        // already end with one.
        String apkPath = Configurations.getInstallDirectoryPath(mContext) + apkName;
        File installDir = new File(Configurations.getInstallDirectoryPath(mContext));
        if (!installDir.exists()) {
            installDir.mkdirs();
        }
        // Any earlier APK at that path is deleted, so the download starts from an empty file.
        if (FileUtil.Isfile(apkPath)) {
            FileUtil.deleteFile(apkPath);
        }
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url(fileUrl).build();
        // enqueue runs the callbacks on an OkHttp worker thread, so writeFile reaches the views
        // only through handler. A failure only logs, and an unsuccessful response writes nothing.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("myTag", "下载失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                        writeFile(response);
                }
            }
        });
    }

    private void writeFile(Response response) {
        InputStream is = null;
        FileOutputStream fos = null;
        is = response.body().byteStream();
        File file = new File(Configurations.getInstallDirectoryPath(mContext), apkName);
        try {
            fos = new FileOutputStream(file);
            byte[] bytes = new byte[1024];
            int len = 0;
            // Total body length, used as the denominator of the percentage.
            long fileSize = response.body().contentLength();
            long sum = 0;
            int percent = 0;
            while ((len = is.read(bytes)) != -1) {
                fos.write(bytes, 0, len);
                sum += len;
                // Worked example: with fileSize 4096, after three full 1024-byte reads sum is 3072
                // and percent is 75; after the last read sum equals fileSize and percent is 100.
                percent = (int) ((sum * 1.0f / fileSize) * 100);
                // One message is sent per chunk, with what 1 and the percentage in arg1.
                Message message = handler.obtainMessage(1);
                message.arg1 = (percent);
                handler.sendMessage(message);
            }
        } catch (Exception e) {
            // A read or write error ends the copy with a stack trace; the file keeps what was
            // written so far.
            e.printStackTrace();
        } finally {
            // Both streams are closed whether the copy finished or failed.
            try {
                if (is != null) {
                    is.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and can update the dialog views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // update_bar and progress_precent come from showUpdateAppView, so progress can
                // only be shown once the dialog exists.
                update_bar.setProgress(msg.arg1);
                progress_precent.setText(msg.arg1 + "%");
                // The install starts on the message reporting exactly 100, which writeFile sends
                // when sum reaches fileSize.
                if (100 == msg.arg1) {
                    FileUtil.installApk(mContext, new File(Configurations.getInstallDirectoryPath(mContext), apkName));
                }
            }
        }
    };

}
