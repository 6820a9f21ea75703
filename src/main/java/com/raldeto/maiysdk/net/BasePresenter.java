package com.raldeto.maiysdk.net;

import android.content.Context;

/**
 * Base of the presenters. BasesFragment creates the presenter and gives it the host activity, the
 * fragment as view and the fragment's RxManager through setVM.
 */
public abstract class BasePresenter<V> {
    protected Context mContext;
    protected V mView;
    protected RxManager mRxManage;

    public void setVM(Context context, V view, RxManager rxManager) {
        this.mContext = context;
        this.mView = view;
        this.mRxManage = rxManager;
    }
}
