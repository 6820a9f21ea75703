/*
 * Shows and dismisses one shared loading dialog held in a static field, so only one is tracked at
 * a time. showDialogForLoading inflates the layout, cancels any earlier dialog, and then builds,
 * shows and resizes a new one. cancelDialogForLoading cancels the dialog and clears the field, and
 * does nothing when none is set.
 */
package com.raldeto.maiysdk.net;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldeto.maiysdk.util.ResourceUtil;

/**
 *加载弹窗
 */
public class LoadingDialog {
    /**
     * Shared by all callers, this field keeps the dialog from the last show call, and through it
     * that Activity, until cancel clears it.
     */
    private static Dialog mLoadingDialog;
    private static TextView loadingText;

    /**
     * cancelable controls whether the back key can dismiss the dialog; touching outside never
     * dismisses it.
     */
    public static Dialog showDialogForLoading(Activity context, String message, boolean cancelable) {
        try {
            // The layout is inflated before the old dialog is cancelled, so if this step throws,
            // the previous dialog stays in place and is returned.
            View view = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "ml_dialog_loading_red"), null);
            if (mLoadingDialog != null) {
                mLoadingDialog.cancel();
                mLoadingDialog = null;
            }
            mLoadingDialog = new Dialog(context, ResourceUtil.getStyleId(context, "Dialog"));
            mLoadingDialog.setCancelable(cancelable);
            mLoadingDialog.setCanceledOnTouchOutside(false);
            mLoadingDialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            // A dim amount of 0 leaves the screen behind the dialog undarkened.
            mLoadingDialog.getWindow().setDimAmount(0);
            mLoadingDialog.show();
            // After show, the window's width and height are set to wrap its content.
            WindowManager.LayoutParams attributes = mLoadingDialog.getWindow().getAttributes();  //获取对话框当前的参数值
            attributes.width = WindowManager.LayoutParams.WRAP_CONTENT;    //宽度
            attributes.height =  WindowManager.LayoutParams.WRAP_CONTENT;   //高度
            mLoadingDialog.getWindow().setAttributes(attributes); //设置生效
        } catch (Exception e) {
            e.getStackTrace();
        }
        return mLoadingDialog;
    }

    public static void cancelDialogForLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog.cancel();
            mLoadingDialog = null;
        }
    }
}
