/*
 * Base RxJava subscriber for SDK network calls. It shows a loading dialog when a call starts and
 * closes it on a result, on completion or on an error. Each response is unwrapped as a
 * BaseResponse: successes go to _onNext and failures go to _onError as a message string.
 * Subclasses implement only those two hooks. The showDialog flag, set at construction or through
 * showDialog/hideDialog, controls both the dialog and the error toast, while netWorkErrorToast
 * controls the offline toast.
 */
package com.raldeto.maiysdk.net;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.raldeto.maiysdk.Manager.MaiySDKManager;

import rx.Subscriber;

public abstract class RxSubscriber<T> extends Subscriber<T> {
    MaiySDKManager maiySDKManager;
    private Context mContext;
    private String msg;
    private boolean showDialog = true;
    private boolean netWorkErrorToast = true;


    public void showDialog() {
        this.showDialog = true;
    }

    public void hideDialog() {
        this.showDialog = false;
    }


    public RxSubscriber(Context context, String msg, boolean showDialog) {
        this.mContext = context;
        this.msg = msg;
        this.showDialog = showDialog;
        maiySDKManager = MaiySDKManager.getInstance(context);

    }
    public RxSubscriber(Context context, boolean showDialog, boolean netWorkErrorToast) {
        this.mContext = context;
        this.showDialog = showDialog;
        this.netWorkErrorToast = netWorkErrorToast;
        maiySDKManager = MaiySDKManager.getInstance(context);
    }

    public RxSubscriber(Context context) {
        this(context, "", true);
    }

    public RxSubscriber(Context context, boolean showDialog) {
        this(context, "", showDialog);
    }

    @Override
    public void onCompleted() {
        if (showDialog) {
            LoadingDialog.cancelDialogForLoading();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (showDialog) {
            try {
                // The cast needs an Activity context; with any other context the
                // ClassCastException is caught here and the call goes on with no dialog.
                LoadingDialog.showDialogForLoading((Activity) mContext, msg, false);
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }

    @Override
    public void onNext(T t) {
        if (showDialog) {
            LoadingDialog.cancelDialogForLoading();
        }
        // Every emitted item is cast to BaseResponse, so T must be a BaseResponse type. A failed
        // response with code 1046 only calls the manager's recycle and reaches neither hook, while
        // any other failure goes to the string onError with the server message.
        if (!((BaseResponse) t).isSuccess()) {
            String errorDesc = ((BaseResponse) t).getMessage();
            String errorCode = ((BaseResponse) t).getCode();
            if ("1046".equals(errorCode)) {
                maiySDKManager.recycle();

            } else {
                onError(errorDesc);

            }
        } else {
            _onNext(t);
        }
    }

    @Override
    public void onError(Throwable e) {
        if (showDialog) {
            LoadingDialog.cancelDialogForLoading();
        }
        e.printStackTrace();
        // Connectivity is checked first, so while offline every throwable is reported as the
        // network message, whatever its type.
        if (!NetWorkUtils.isNetConnected(mContext)) {
            onNetError("网络不给力哦！请检查您的网络");
        } else if (e instanceof ServerException) {
            onError(e.getMessage());
        } else {
            onError(e.getMessage());
        }

    }


    /**
     * Toasts only when the dialog is enabled and the message is not empty, but always forwards to
     * _onError.
     */
    private void onError(String message) {
        if (showDialog) {
            if (!StringUtil.isEmpty(message)) {
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            }
        }
        _onError(message);
    }

    private void onErrors(String message) {
        if (showDialog) {
            if (!StringUtil.isEmpty(message)) {
            }
        }
        _onError(message);
    }

    private void onNetError(String message) {

        if (netWorkErrorToast) {
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
        }
        _onError(message);
    }

    protected abstract void _onNext(T t);

    protected abstract void _onError(String message);
}
