/*
 * Pairs a view that receives a KefuInfo, or a failure with no details, with a presenter whose
 * single call takes no arguments.
 */
package com.raldeto.maiysdk.ui.contract;

import com.raldeto.maiysdk.bean.KefuInfo;
import com.raldeto.maiysdk.net.BasePresenter;
import com.raldeto.maiysdk.net.BaseView;

/**
 * 客服中心契约类
 */
public interface MLCustomerServiceCenterContract {

    interface View extends BaseView {
        void getServerInfoSuccess(KefuInfo kefu);

        void getServerInfoFail();
    }

    abstract class Presenter extends BasePresenter<View> {
        public abstract void getServerInfo();
    }
}
