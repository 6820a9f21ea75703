/*
 * Pairs a voucher list view, told of a loaded VouchersInfo or of a failure with no details, with a
 * presenter that asks for one page of vouchers of a given type.
 */
package com.raldeto.maiysdk.ui.contract;

import com.raldeto.maiysdk.bean.VouchersInfo;
import com.raldeto.maiysdk.net.BasePresenter;
import com.raldeto.maiysdk.net.BaseView;
import com.raldeto.maiysdk.net.Pagination;

/**
 * 代金券列表契约类
 */
public interface MLCouponListContract {

    interface View extends BaseView {
        void getvouchersSuccess(VouchersInfo vouchersInfo);

        void getreceivedVouchersFail();
    }

    abstract class Presenter extends BasePresenter<View> {
        public abstract void getvouchers(String type, Pagination pagination, boolean showLoading);
    }
}
